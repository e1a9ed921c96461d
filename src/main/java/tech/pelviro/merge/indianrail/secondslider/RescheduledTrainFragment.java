/*
 * Lists the trains that the ERail rescheduled endpoint reports for today, yesterday or tomorrow,
 * with each train's new date and time. The spinner listener records a date code in day, and the
 * submit button, if a network is available, clears al and calls sendRequest. sendRequest shows a
 * modal dialog and fetches url_rescheduled plus day; its handler closes the dialog and then either
 * parses the JSON into RescheduledTrains rows appended to al or shows a connection toast. The
 * adapter ra wraps al itself, which is why parseJson only has to add rows and notify ra.
 */
package tech.pelviro.merge.indianrail.secondslider;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelviro.merge.indianrail.R;
import tech.pelviro.merge.indianrail.adapter.RescheduledAdapter;
import tech.pelviro.merge.indianrail.model.ConnectivityCheck;
import tech.pelviro.merge.indianrail.model.ERail;
import tech.pelviro.merge.indianrail.model.RescheduledTrains;

public class RescheduledTrainFragment extends Fragment {
	Spinner spinner;
	Button submit;
	/**
	 * Positions in this array decide the code sent: index 0 becomes TD, 1 becomes YS and 2 becomes
	 * TM in onItemSelected.
	 */
	String[] day_arr = { "Today", "Yesterday", "Tomorrow" };
	ArrayAdapter<String> day_adapter;
	String day = "";
	ListView lv;
	Dialog dialog;
	ArrayList<RescheduledTrains> al;
	RescheduledAdapter ra;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_rescheduled, container,
				false);
		init(rootView);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectivityCheck.isNetworkAvailable(getActivity())) {
					// Clearing before the request matters because parseJson appends to al instead
					// of replacing it.
					al.clear();
					ra.notifyDataSetChanged();
					sendRequest();
				} else {
					Toast.makeText(getActivity(),
							"Please check your Internet connection !!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					day = "TD";
				} else if (position == 1) {
					day = "YS";
				} else {
					day = "TM";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return rootView;
	}

	private void init(View v) {
		submit = (Button) v.findViewById(R.id.button1);
		spinner = (Spinner) v.findViewById(R.id.spinner1);
		lv = (ListView) v.findViewById(R.id.listView1);
		day_adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, day_arr);
		spinner.setAdapter(day_adapter);
		al = new ArrayList<RescheduledTrains>();
		ra = new RescheduledAdapter(getActivity(), al);
		lv.setAdapter(ra);
	}

	private void sendRequest() {
		// A dialog that cannot be cancelled blocks input until onSuccess or onFailure dismisses
		// it.
		dialog = new Dialog(getActivity());
		dialog.setTitle("Please wait...");
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialog_backround);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// The date code is concatenated unencoded; choosing "Today" makes the request end in
		// "&date=TD".
		client.get(ERail.url_rescheduled + day,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						dialog.dismiss();
						parseJson(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dialog.dismiss();
						// The same connection message appears for every failure, whatever
						// statusCode or error holds.
						Toast.makeText(getActivity(),
								"Please check your Internet connection !!",
								Toast.LENGTH_LONG).show();
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	private void parseJson(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			// Anything but an OK status adds no rows, so the list stays empty with no message.
			if (jo.getString("status").equals("OK")) {
				JSONObject jresults = jo.getJSONObject("result");
				JSONArray jTrains = jresults.getJSONArray("trains");
				for (int i = 0; i < jTrains.length(); i++) {
					RescheduledTrains rt = new RescheduledTrains();
					// The date is taken from the result object, not the train, so every row of one
					// response shows the same date.
					rt.setDate(jresults.getString("date"));

					JSONObject jindex = jTrains.getJSONObject(i);
					rt.setTrainno(jindex.getString("trainno"));
					rt.setTrainname(jindex.getString("trainname"));
					// All five string keys read in this loop must be present on each train; the
					// first one missing throws JSONException and ends the loop there.
					rt.setJourney(jindex.getString("journey"));
					rt.setRescheduleddate(jindex.getString("rescheduleddate"));
					rt.setRescheduledtime(jindex.getString("rescheduledtime"));

					al.add(rt);
				}
				// A single notify after the loop redraws the list once for the whole batch, not
				// once per train.
				ra.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the failure stay; the list is told of them.
			ra.notifyDataSetChanged();
		}
	}
}
