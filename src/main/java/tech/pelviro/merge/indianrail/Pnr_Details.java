/*
 * Shows one PNR status from the JSON text that the fragment passes in the jsonScript extra.
 * onCreate loads a banner ad, binds the text views and starts JsonTask, whose onPostExecute parses
 * the JSON on the UI thread. It then fills the journey fields through setData and builds the
 * passenger table. The share button concatenates whatever the views show at that moment. The
 * action bar's home button finishes the activity.
 */
package tech.pelviro.merge.indianrail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.pdf.BaseFont;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class Pnr_Details extends ActionBarActivity {
	
	ActionBar ab;
	TextView pnr_no, train_no, train_name, from_station, to_station,
			date_journey, boarding_point, res_upto, res_ty, passenger_details;
	Button share;
	String book_status, current_status, sr, response, pnr, trainNum,
			trainName, doj, from, to, boarding, upto, cla, chart_prepared;
	String no;
	int numofpass = 0;
	protected AdView adView;
	private BaseFont bfBold;
	private File pdfFile;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnr_details);
		
		adView = (AdView)this.findViewById(R.id.ad);
		  AdRequest adRequest1 = new AdRequest.Builder().build();
		 adView.loadAd(adRequest1);
		 
		ab = getSupportActionBar();
		ab.setTitle("Current PNR Status");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		
		pnr_no = (TextView) findViewById(R.id.pnrnumber);
		train_no = (TextView) findViewById(R.id.trainNumber);
		train_name = (TextView) findViewById(R.id.trainName);
		from_station = (TextView) findViewById(R.id.trainFrom);
		to_station = (TextView) findViewById(R.id.trainTo);
		date_journey = (TextView) findViewById(R.id.journeyDate);
		boarding_point = (TextView) findViewById(R.id.boardingPoint);
		res_upto = (TextView) findViewById(R.id.reservUpTo);
		res_ty = (TextView) findViewById(R.id.reservType);
		passenger_details = (TextView) findViewById(R.id.passengerData);
		share = (Button) findViewById(R.id.shareButton);

		Intent in = getIntent();
		// The raw body is kept in a field because JsonTask reads it from there.
		response = in.getExtras().getString("jsonScript");

		new JsonTask().execute();
		
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Joins the displayed texts in a fixed order, one per line; each view already
				// carries its own label, so no labels are added here.
				String status = pnr_no.getText().toString()+ "\n"
				+date_journey.getText().toString()+ "\n"
				+train_no.getText().toString()+ "\n"
				+train_name.getText().toString()+ "\n"
				+from_station.getText().toString()+ "\n"
				+to_station.getText().toString()+ "\n"
				+boarding_point.getText().toString()+ "\n"
				+res_upto.getText().toString()+ "\n"
				+res_ty.getText().toString()+ "\n"
				+passenger_details.getText().toString();
				
				

				Intent in = new Intent(android.content.Intent.ACTION_SEND);
				in.setType("text/plain");
				in.putExtra(Intent.EXTRA_SUBJECT, "PNR Status");
				in.putExtra(Intent.EXTRA_TEXT, status);
				startActivity(Intent.createChooser(in, "Share via:"));
				
				
				
				
			}
		});

	}
	
	

	public void setData() {
		pnr_no.setText("Pnr No: " + pnr);
		train_name.setText("Train Name: " + trainName);
		train_no.setText("Train No: " + trainNum);
		from_station.setText("Source: " + from);
		to_station.setText("Destination: " + to);
		date_journey.setText("Date of Journey: " + doj);
		boarding_point.setText("Boarding Point: " + boarding);
		res_upto.setText("Reservation Upto: " + upto);
		// "Y" is shown as YES and any other value as NO. The field is overwritten with the display
		// word, so setData relies on being called right after parsing.
		if (chart_prepared.equals("Y")) {
			chart_prepared = "YES";
		} else {
			chart_prepared = "NO";
		}
		res_ty.setText("Class: " + cla + "\nChart Prepared: " + chart_prepared);
	}

	/**
	 * Does no background work; all parsing happens in onPostExecute on the UI thread after
	 * onCreate returns.
	 */
	class JsonTask extends AsyncTask<Void, Void, Void> {

		

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// A missing key throws JSONException, which is printed and stops the remaining
				// steps. If that happens before setData, the views keep their layout text.
				JSONObject jo = new JSONObject(response);
				pnr = jo.getString("pnr");
				trainNum = jo.getString("train_num");
				trainName = jo.getString("train_name");
				doj = jo.getString("doj");

				JSONObject jFrom = jo.getJSONObject("from_station");
				from = jFrom.getString("name");

				JSONObject jTo = jo.getJSONObject("to_station");
				to = jTo.getString("name");

				JSONObject jResUpto = jo.getJSONObject("reservation_upto");
				upto = jResUpto.getString("name");

				JSONObject jBoard = jo.getJSONObject("boarding_point");
				boarding = jBoard.getString("name");

				cla = jo.getString("class");
				chart_prepared = jo.getString("chart_prepared");

				// Called before the passenger loop, so the journey fields are shown even when the
				// passengers array is missing.
				setData();

			

				StringBuffer buff = new StringBuffer();
				buff.append("Number       BookedStaus CurrentStaus\n");

				JSONArray ja = jo.getJSONArray("passengers");
				numofpass = ja.length();

				// Each passenger appends one row and the view is refreshed every iteration; two
				// passengers with sr 1 and 2 give the header plus two rows. An empty array never
				// sets the view, so not even the header appears.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jPassenger = ja.getJSONObject(i);
					sr = jPassenger.getString("sr");
					book_status = jPassenger.getString("booking_status");
					current_status = jPassenger.getString("current_status");
					buff.append("Passenger " + sr + "   " + book_status
							+ "      " + current_status + "\n");

					passenger_details.setText(buff);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Up navigation just closes this screen, returning to whatever started it.
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
