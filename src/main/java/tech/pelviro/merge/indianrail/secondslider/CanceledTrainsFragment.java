/*
 * Lists the trains that the ERail cancelled endpoint reports for today, yesterday or tomorrow. The
 * spinner listener turns the chosen position into a date code held in day. The submit button
 * checks connectivity, empties the shared list al and refreshes its adapter, then sendRequest
 * fetches url_canceled plus that code behind a blocking dialog. On success parseJson fills al with
 * CancelledTrains objects and refreshes the adapter, and on failure a toast appears. init has to
 * run before the listeners are attached, because they use the views, list and adapter it creates.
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
import tech.pelviro.merge.indianrail.adapter.CancelledAdapter;
import tech.pelviro.merge.indianrail.model.CancelledTrains;
import tech.pelviro.merge.indianrail.model.ConnectivityCheck;
import tech.pelviro.merge.indianrail.model.ERail;

public class CanceledTrainsFragment extends Fragment {
	Spinner spinner;
	Button submit;
	/**
	 * Order matters: onItemSelected maps positions 0, 1 and 2 to TD, YS and TM, so reordering this
	 * array means changing that mapping too.
	 */
	String[] day_arr = { "Today", "Yesterday", "Tomorrow" };
	ArrayAdapter<String> day_adapter;
	String day = "";
	ListView lv;
	Dialog dialog;
	ArrayList<CancelledTrains> al;
	CancelledAdapter ca;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_canceled, container,
				false);
		init(rootView);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectivityCheck.isNetworkAvailable(getActivity())) {
					// parseJson only appends, so clearing here keeps rows from an earlier tap from
					// mixing with the new response.
					al.clear();
					ca.notifyDataSetChanged();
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
		al = new ArrayList<CancelledTrains>();
		ca = new CancelledAdapter(getActivity(), al);
		lv.setAdapter(ca);
	}

	private void sendRequest() {
		dialog = new Dialog(getActivity());
		dialog.setTitle("Please wait...");
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialog_backround);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// The code in day goes straight onto the URL; choosing "Yesterday" makes the request end
		// in "&date=YS".
		client.get(ERail.url_canceled + day, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// The dialog closes before parsing begins, so it is gone whatever parseJson finds
				// in the body.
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
			// Any status other than OK adds nothing, so the list stays as the click left it,
			// empty, with no message shown.
			if (jo.getString("status").equals("OK")) {
				JSONObject jresults = jo.getJSONObject("result");
				JSONArray jTrains = jresults.getJSONArray("trains");
				for (int i = 0; i < jTrains.length(); i++) {
					CancelledTrains ct = new CancelledTrains();
					// The date is read once from result, not from each train, so every row from
					// one response carries the same date.
					ct.setDate(jresults.getString("date"));

					JSONObject jindex = jTrains.getJSONObject(i);
					ct.setFromname(jindex.getString("fromname"));
					ct.setToname(jindex.getString("toname"));
					ct.setTrainno(jindex.getString("trainno"));
					ct.setTrainname(jindex.getString("trainname"));
					al.add(ct);
				}
				ca.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Rows added before the failure stay; the list is told of them.
			ca.notifyDataSetChanged();
		}
	}
}
