/*
 * Shows the seat availability reply that SeatAvailabilityFragment passes in the "jsondata" extra.
 * onCreate binds the views and attaches an empty adapter, then parseJson reads the "availability"
 * object. It fills seven header TextViews and appends one entry per date to three parallel lists,
 * which AvailabilityAdapter renders as rows with a green or red status. The home button closes the
 * screen.
 */
package tech.pelviro.merge.indianrail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Seat_Availability_Details extends ActionBarActivity {

	ActionBar ab;
	TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
	ListView lv;
	AvailabilityAdapter aa;
	String jsonResponse, trainno, trainname, date;
	String from,to,coachclass,quota;
	ArrayList<String> date_list,availability_list;
	ArrayList<String> status;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_availability_details);
		
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		lv = (ListView) findViewById(R.id.listView1);
		
		ab = getSupportActionBar();
		ab.setTitle("Seat Availability");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		
		date_list = new ArrayList<String>();
		availability_list = new ArrayList<String>();
		status = new ArrayList<String>();
		aa = new AvailabilityAdapter();
		lv.setAdapter(aa);
				
		Intent in = getIntent();
		// parseJson runs after the adapter is attached, so its notifyDataSetChanged calls refresh
		// a list that is already bound.
		jsonResponse = in.getExtras().getString("jsondata");
		
		parseJson();
		
	}
	
	
	
	private void parseJson() 
	{
		try 
		{
			// A JSONException from any getter stops parsing at that point. Header fields set
			// before it keep their text, and rows appended up to that point stay in the lists.
			JSONObject javail = new JSONObject(jsonResponse).getJSONObject("availability");
			
			tv1.setText("Train No: "+javail.getString("train_number"));
			tv2.setText("Train Name: "+javail.getString("train_name"));
			tv3.setText("Date of Journey: "+javail.getString("date_of_journey"));
			JSONObject jfrom = javail.getJSONObject("from");
			tv4.setText("Source: "+jfrom.getString("name"));
			JSONObject jto = javail.getJSONObject("to");
			tv5.setText("Destination: "+jto.getString("name"));

			JSONObject jclass = javail.getJSONObject("class");
			tv6.setText("Class: "+jclass.getString("class_name"));
			JSONObject jquota = javail.getJSONObject("quota");
			tv7.setText("Quota: "+jquota.getString("quota_name"));
			
			// date_list, availability_list and status grow together, one entry per element. The
			// adapter reads all three at the same position.
			JSONArray availarray = javail.getJSONArray("availability_status");
			for(int i=0; i<availarray.length();i++)
			{
				JSONObject javailability = availarray.getJSONObject(i);	

				date_list.add(javailability.getString("date"));
				availability_list.add(javailability.getString("status"));
				
				// Any status starting with "AVAILABLE", matched case-sensitively, is marked "A" and
				// shown in green. Everything else is marked "N" and shown in red.
				if(javailability.getString("status").startsWith("AVAILABLE"))
				{
					status.add("A");					
				}
				else
				{
					status.add("N");
				}
				
				aa.notifyDataSetChanged();
			}
			
		} 
		
		catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	
	
	
	
	// Create Menu option
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}
	
	
	
	// Home button option
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item finishes the activity, and the call still falls through to the superclass,
		// whose result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			break;
		
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	class AvailabilityAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// status is filled last, so a date that lacks its status is not shown.
			return status.size();			
		}

		@Override
		public Object getItem(int position) {
			// The item for a row is its date string.
			return date_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call inflates a fresh row.
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.seatavail_custom,parent, false);
			ll.setBackgroundResource(R.drawable.list_back1);
			
			TextView tv1 = (TextView) ll.findViewById(R.id.date);
			TextView tv2 = (TextView) ll.findViewById(R.id.availability);
			
			tv1.setText(date_list.get(position));
			tv2.setText(availability_list.get(position));
			
			if(status.get(position).equals("A"))
			{
				// Both colours are resource values read with getColor at bind time.
				tv2.setTextColor(getResources().getColor(R.color.Green));
			}
			
			else
			{
				tv2.setTextColor(getResources().getColor(R.color.Red));
			}
			
			return ll;
		}
		
	}

}
