/*
 * Collects a ten-character PNR from typed input, a speech-recognition result or the autocomplete
 * list of earlier PNRs, and checks it online or by text message depending on which radio button is
 * checked. The online path signs the request with an HMAC-SHA1 of "json" plus the public key plus
 * the PNR and fetches the JSON body on a background thread in PNRTask. Back on the UI thread it
 * saves a new PNR to RailwayDatabase and opens Pnr_Details with the raw JSON when the body carries
 * response_code 200. The SMS path asks for confirmation first. The click handler and the task
 * share the field pnr, so it must be set before the task starts.
 */
package tech.pelviro.merge.indianrail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelviro.merge.indianrail.database.RailwayDatabase;

public class PnrStatusFragment extends Fragment {

	String hmacString;
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
	String pbkey = "YOUR_PUBLIC_API_KEY";
	String secretkey = "YOUR_SECRET_API_KEY";
	RailwayDatabase rdb;
	ArrayAdapter<String> pnr_adapter;

	private AutoCompleteTextView pnrNumber;
	ArrayList<String> pnr_list;
	private Button getPnr, pnrClear;
	private Button mic;
	private TextView errMsg;
	RadioButton checkbyinternet, checkbysms;

	/**
	 * Set from the text field only after the length check passes, and read by
	 * PNRTask.doInBackground for both the signature input and the request path.
	 */
	String pnr = "";

	/**
	 * Request code passed to startActivityForResult for the speech intent and matched again in
	 * onActivityResult.
	 */
	protected static final int RESULT_SPEECH = 1;

	String inputString;
	Button Yes, No;

	/**
	 * Inflates the PNR form and wires up its controls.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.main, container, false);

		
			
		  errMsg = (TextView) rootView.findViewById(R.id.errMsg);
		  pnrNumber = (AutoCompleteTextView)
		  rootView.findViewById(R.id.pnrNumber_p01); getPnr = (Button)
		  rootView.findViewById(R.id.checkPNRButton); pnrClear= (Button)
		  rootView.findViewById(R.id.pnrClear); mic = (Button)
		  rootView.findViewById(R.id.mic);
		  checkbyinternet = (RadioButton) rootView.findViewById(R.id.internet);
		  checkbysms = (RadioButton) rootView.findViewById(R.id.sms);
		  
		  
		  // Must run after pnrNumber is looked up, because it attaches the suggestion adapter to
		  // that view.
		  getAllPreviousPNRs();
		 
		 
		mic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				try {
					// The field is cleared only when a recognizer activity actually launched; the
					// spoken result refills it later in onActivityResult.
					startActivityForResult(intent, RESULT_SPEECH);
					pnrNumber.setText("");
				} catch (ActivityNotFoundException a) {
					Toast.makeText(getActivity(),
							"Ops! Your device doesn't support Speech to Text",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		getPnr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkbyinternet.isChecked()) {

					// Length counts every character, spaces and letters included, and only exactly
					// ten passes.
					int pnrLength = pnrNumber.getEditableText().length();
					if (pnrLength != 10) {
						errMsg.setText("Length of PNR is Invalid.");
					} else {
						pnr = pnrNumber.getEditableText().toString();

						// This reports connectivity only; a request that still fails ends with an
						// empty body, which onPostExecute shows as an invalid PNR.
						Boolean internet = isNetworkAvailable();
						try {
							if (internet) {
								new PNRTask().execute();
							} else {
								Toast.makeText(getActivity(),
										"Internet is not connected", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else if (checkbysms.isChecked()) {

					int pnrLength = pnrNumber.getEditableText().length();
					if (pnrLength != 10) {
						errMsg.setText("Length of PNR is Invalid.");
					} else {
						// The SMS path leaves pnr unchanged; the dialog reads the text field
						// itself when Yes is pressed.
						openSMSWarningDialog(v);
						
					}

				}
			}

		});

		pnrClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errMsg.setText("");
				pnrNumber.setText("");
			}
		});

		return rootView;

	}

	private void getAllPreviousPNRs() {
		
		// The database stays open in rdb because onPostExecute later saves new PNRs through the
		// same instance.
		rdb = new RailwayDatabase(getActivity());
		 rdb.open();
		 pnr_list = new ArrayList<String>();
		 pnr_adapter = new ArrayAdapter<String>(getActivity(),
		 android.R.layout.simple_list_item_1, pnr_list);
		 retrieveFromDB();
		 pnrNumber.setAdapter(pnr_adapter);
		 // A threshold of 1 shows suggestions after the first typed character.
		 pnrNumber.setThreshold(1);
		
		
	}



	private void retrieveFromDB() {
		Cursor c = rdb.retrievePnr();
		while (c.moveToNext()) {
			// Column 1 of the cursor is taken as the PNR text; an empty table leaves the list
			// empty and the loop never runs.
			pnr_list.add(c.getString(1));

		}
		c.close();

	}


	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when no network is active, hence the null check before
		// isConnected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Returns the HMAC-SHA1 of inputString keyed by secret as lowercase hex, 40 characters for the
	 * 20-byte digest; both strings are encoded with the platform default charset.
	 */
	private String calculateHMAC(String secret, String inputString) {
		SecretKeySpec signingKey;
		try {
			signingKey = new SecretKeySpec(secret.getBytes(),
					HMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(inputString.getBytes());
			StringBuffer hash = new StringBuffer();
			for (int i = 0; i < rawHmac.length; i++) {
				// Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" rather
				// than "ffffffff"; byte 10 gives "a", which the check below pads to "0a".
				String hex = Integer.toHexString(0xFF & rawHmac[i]);
				if (hex.length() == 1) {
					hash.append('0');
				}
				hash.append(hex);
			}
			return hash.toString();
		} catch (GeneralSecurityException e) {
			// Any algorithm or key failure becomes an unchecked exception with no message, ending
			// doInBackground.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Runs once per check: onPreExecute shows a wait dialog the user cannot dismiss,
	 * doInBackground fetches the body, and onPostExecute records the PNR, dismisses the dialog and
	 * chooses between an error toast and the details screen.
	 */
	class PNRTask extends AsyncTask<Void, Void, StringBuffer> {

		HttpClient hc;
		HttpGet get;
		HttpResponse res;
		HttpEntity ent;
		StringBuffer sb;
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity());
			dialog.setTitle("Please wait...");
			dialog.getWindow().setBackgroundDrawableResource(
					R.drawable.dialog_backround);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog);
			dialog.show();
			
			super.onPreExecute();
		}

		@Override
		protected StringBuffer doInBackground(Void... params) {

			// The signed text is the literal "json" followed by the public key and the PNR, the
			// same values that appear in the request path.
			inputString = "json" + pbkey + pnr;
			hmacString = calculateHMAC(secretkey, inputString);

			hc = new DefaultHttpClient();
			get = new HttpGet(
					"http://railpnrapi.com/api/check_pnr/pnr/" + pnr
							+ "/format/json/pbapikey/" + pbkey + "/pbapisign/"
							+ hmacString);

			sb = new StringBuffer();

			// On a protocol or I/O failure the stack trace is printed and whatever was read so far
			// is returned, possibly nothing.
			try {

				res = hc.execute(get);

				ent = res.getEntity();
				InputStream is = ent.getContent();

				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String x;

				// readLine drops line terminators, so a multi-line body is joined into one string
				// before parsing.
				while ((x = br.readLine()) != null) {
					sb.append(x);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached on both the success and the caught-failure paths, so the client's
			// connections are released either way.
			hc.getConnectionManager().shutdown();

			return sb;
		}

		@Override
		protected void onPostExecute(StringBuffer result) {
			// Reads the text field rather than pnr; it still holds the checked value because it is
			// cleared only below. An existing entry is skipped, so each PNR is saved once.
			if (pnr_list.contains(pnrNumber.getText().toString())) {
			} else {

				pnr_list.add(pnrNumber.getText().toString());
				rdb.savePNR(pnrNumber.getText().toString());
				// A fresh adapter over the same list makes the added PNR appear among the
				// suggestions.
				pnr_adapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_list_item_1, pnr_list);
				pnrNumber.setAdapter(pnr_adapter);
				System.out.println(pnrNumber.getText().toString());
				System.out.println("saved");
			}

			pnrNumber.setText("");
			dialog.dismiss();

			// response_code stays 0 when the body is not JSON or lacks the key; an empty body, for
			// example, gives 0 and the "Invalid PNR" toast.
			int response_code = 0;
			String res = result.toString();
			try {
				JSONObject jo = new JSONObject(res);
				response_code = jo.getInt("response_code");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (res.equals("") || response_code != 200) {
				Toast.makeText(getActivity(), "Invalid PNR", Toast.LENGTH_LONG).show();
			} else {
				Intent in = new Intent(getActivity(), Pnr_Details.class);
				// The whole raw body travels as the jsonScript extra, and Pnr_Details does all the
				// parsing.
				in.putExtra("jsonScript", res);
				startActivity(in);
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Builds a confirmation dialog: Yes sends the text message, dismisses the dialog and opens
	 * Msg_Detals, while No only dismisses.
	 */
	public void openSMSWarningDialog(View view)
	{
		final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.smsdialog);
        dialog.setTitle("Are you sure to use SMS.?");
        Yes = (Button)dialog.findViewById(R.id.yes);
        No = (Button)dialog.findViewById(R.id.no);
        Yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Read when Yes is pressed, so it reflects the field as it is at that moment.
				String PnrNum = pnrNumber.getText().toString();
				String messageToSend = "PNR " + PnrNum;
				String number = "139";
				
				// The null intents mean no sent or delivery callbacks are received.
				SmsManager.getDefault().sendTextMessage(number, null, messageToSend, null,
						null);
				
				dialog.dismiss();
				Intent in = new Intent(getActivity(), Msg_Detals.class);
				startActivity(in);
				
			}
		});
		
        No.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 
        dialog.show();
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case (RESULT_SPEECH): {
			// Only a successful result carrying data is handled; a cancelled recognition leaves
			// the field empty, since it was cleared at launch.
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String spokennum = text.get(0);
				// Only the first result is used, with spaces removed, so "1234 567 890" becomes
				// "1234567890".
				String numberOnly = spokennum.replaceAll(" ", "");
				pnrNumber.setText(numberOnly);
			}
			break;
		}

		}

	}
}
