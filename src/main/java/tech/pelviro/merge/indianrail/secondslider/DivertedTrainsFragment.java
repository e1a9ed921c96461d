/*
 * Lists the trains that the ERail diverted endpoint reports for a chosen day. Selecting a spinner
 * entry stores a date code in day. Tapping submit checks connectivity, clears al, and calls
 * sendRequest, which shows a blocking dialog and fetches url_diverted with that code appended. The
 * response handler dismisses the dialog and either passes the body to parseJson, which appends
 * DivertedTrains rows to al and refreshes the adapter, or shows a connection toast. init builds
 * the views, list and adapter that the click and selection listeners then depend on.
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
import tech.pelviro.merge.indianrail.adapter.DivertedAdapter;
import tech.pelviro.merge.indianrail.model.ConnectivityCheck;
import tech.pelviro.merge.indianrail.model.DivertedTrains;
import tech.pelviro.merge.indianrail.model.ERail;

public class DivertedTrainsFragment extends Fragment {
	Spinner spinner;
	Button submit;
	/**
	 * Entries are tied to date codes by position in onItemSelected: 0 gives TD, 1 gives YS, any
	 * other gives TM.
	 */
	String[] day_arr = { "Today", "Yesterday", "Tomorrow" };
	ArrayAdapter<String> day_adapter;
	/**
	 * The spinner listener sets this, and it is appended to url_diverted as the date code.
	 */
	String day = "";
	ListView lv;
	Dialog dialog;
	ArrayList<DivertedTrains> al;
	DivertedAdapter da;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_diverted, container,
				false);
		init(rootView);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectivityCheck.isNetworkAvailable(getActivity())) {
					// Emptying the list and notifying the adapter first blanks the screen while
					// the new request runs, and stops parseJson's appends from adding to old rows.
					al.clear();
					da.notifyDataSetChanged();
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
		al = new ArrayList<DivertedTrains>();
		da = new DivertedAdapter(getActivity(), al);
		lv.setAdapter(da);
	}

	private void sendRequest() {
		dialog = new Dialog(getActivity());
		dialog.setTitle("Please wait...");
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialog_backround);
		// With both cancel paths turned off, only the response callbacks below can close this
		// dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// For "Tomorrow" the spinner set day to "TM", so the request goes to url_diverted followed
		// by "TM".
		client.get(ERail.url_diverted + day, new AsyncHttpResponseHandler() {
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
			// A status other than OK skips parsing, leaving the list empty with no message shown.
			if (jo.getString("status").equals("OK")) {
				JSONObject jresults = jo.getJSONObject("result");
				JSONArray jTrains = jresults.getJSONArray("trains");
				for (int i = 0; i < jTrains.length(); i++) {
					JSONObject jindex = jTrains.getJSONObject(i);
					DivertedTrains dt = new DivertedTrains();
					// The date comes from result, so all rows parsed from one response share it.
					dt.setDate(jresults.getString("date"));
					dt.setTrainno(jindex.getString("trainno"));
					dt.setTrainname(jindex.getString("trainname"));
					// Each train has to carry all four string keys read here; a missing key throws
					// JSONException and stops the loop at that train.
					dt.setCancelfromname(jindex.getString("cancelfromname"));
					dt.setCanceltoname(jindex.getString("canceltoname"));
					al.add(dt);
				}
				da.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the failure stay; the list is told of them.
			da.notifyDataSetChanged();
		}
	}
}
