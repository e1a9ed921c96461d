/*
 * Takes a train name or number, checks for a network, and queries the rail API's name_number
 * endpoint asynchronously while a blocking progress dialog shows. The reply's response_code
 * decides the outcome: 200 opens TrainList carrying the raw JSON text, and anything else toasts
 * that nothing was found.
 */
package tech.pelviro.merge.indianrail.secondslider;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import tech.pelviro.merge.indianrail.R;
import tech.pelviro.merge.indianrail.model.ConnectivityCheck;

/**
 * Finds trains by name or number and opens TrainList with the response.
 */
public class TrainInfoFragment extends Fragment {
	EditText et;
	Button submit;
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_traininfo, container,
				false);
		et = (EditText) rootView.findViewById(R.id.editText1);
		submit = (Button) rootView.findViewById(R.id.button1);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked on every tap, so no request or dialog starts while offline; the user
				// gets a toast instead.
				if (ConnectivityCheck.isNetworkAvailable(getActivity())) {
					sendRequest(et.getText().toString().trim());
				} else {
					Toast.makeText(getActivity(),
							"Please check your Internet connection !!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		return rootView;
	}

	private void sendRequest(String train) {
		dialog = new Dialog(getActivity());
		dialog.setTitle("Please wait...");
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.dialog_backround);
		dialog.setCanceledOnTouchOutside(false);
		// Neither Back nor an outside tap can close the dialog, so only onSuccess dismisses it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		// Uri.encode percent-encodes the input for the path, so a name with a space, as in "a b",
		// goes out as a%20b.
		client.get("http://api.railwayapi.com/name_number/train/" + Uri.encode(train)
				+ "/apikey/YOUR_API_KEY/", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// Dismissed first, so the dialog is gone whichever branch follows.
				dialog.dismiss();
				// Starts at 0, so a reply that is not JSON or lacks response_code falls into the
				// not-found branch below.
				int response_code = 0;
				try {
					response_code = new JSONObject(response).getInt("response_code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (response_code != 200) {
					Toast.makeText(getActivity(), "No trains found!! please check your input...",
							Toast.LENGTH_LONG).show();
				} else {
					Intent in = new Intent(getActivity(), TrainList.class);
					// TrainList gets the whole response text under the response extra, not a
					// parsed object.
					in.putExtra("response", response);
					startActivity(in);
				}
			}
		});
	}
}
