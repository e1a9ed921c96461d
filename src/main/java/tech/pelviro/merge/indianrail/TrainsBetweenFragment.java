/*
 * Collects a source station, a destination station, a travel date and a coach class, then asks a
 * remote rail web service for the trains running between the two stations and opens TBSDetails
 * with the raw JSON reply. Typed station names are cut down to the code inside their parentheses.
 * DatePickerFragment writes the chosen date into this fragment's date field through its target
 * fragment. Once the inputs pass the checks and a network is up, TbsTask signs the request with an
 * HMAC-SHA1 hex digest in the background, using the shared fields fscode, tscode, date and
 * coach_cls.
 */
package tech.pelviro.merge.indianrail;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;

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

public class TrainsBetweenFragment extends Fragment {

	AutoCompleteTextView act1, act2;
	ArrayAdapter<String> sa;
	ArrayList<String> class_list;
	ArrayAdapter<String> class_adapter;
	Spinner coach_class;
	EditText et;
	ImageView date_icon;
	String coach_cls;
	/**
	 * fscode and tscode hold the extracted station codes, which TbsTask lowercases before the
	 * request; date is the date field's raw text, which the picker writes as dd-MM-yyyy.
	 */
	String fscode, tscode, date;
	Button find_trains, reset;
	String station_list[];
	/**
	 * pbkey is sent in the URL and is also part of the signed string; secretkey only keys the HMAC
	 * and never appears in the request.
	 */
	String pbkey = "YOUR_PUBLIC_API_KEY";
	String secretkey = "YOUR_SECRET_API_KEY";
	String inputString;
	String hmacString;
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.trains_btw_stns, container, false);
		act1 = (AutoCompleteTextView) rootView.findViewById(R.id.src);
		act2 = (AutoCompleteTextView) rootView.findViewById(R.id.des);
		et = (EditText) rootView.findViewById(R.id.date);
		coach_class = (Spinner) rootView.findViewById(R.id.spinner1);
		date_icon = (ImageView) rootView.findViewById(R.id.imageView1);
		find_trains = (Button) rootView.findViewById(R.id.button1);
		reset = (Button) rootView.findViewById(R.id.button2);
		station_list = getResources().getStringArray(R.array.station_list);
		sa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, station_list);
		act1.setAdapter(sa);
		// A threshold of 1 shows suggestions after the first typed character; both boxes share one
		// adapter over the station_list resource.
		act1.setThreshold(1);
		act2.setAdapter(sa);
		act2.setThreshold(1);
		class_list = new ArrayList<String>();
		class_list.add("SL");
		class_list.add("1A");
		class_list.add("2A");
		class_list.add("3A");
		class_list.add("2S");
		class_list.add("FC");
		class_list.add("CC");
		class_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, class_list);
		coach_class.setAdapter(class_adapter);
		date_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment picker = new DatePickerFragment();
				// Setting the target fragment is what lets DatePickerFragment.onDateSet reach back
				// into et.
				picker.setTargetFragment(TrainsBetweenFragment.this, 0);
				picker.show(getFragmentManager(), "datePicker");
			}
		});

		coach_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stored lowercased, e.g. "2A" becomes "2a", because doInBackground signs this
				// form before switching it to upper case for the URL.
				coach_cls = class_list.get(position);
				coach_cls = coach_cls.toLowerCase();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		find_trains.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fscode = act1.getText().toString();
				fscode = getStationCode(fscode);
				tscode = act2.getText().toString();
				tscode = getStationCode(tscode);
				date = et.getText().toString();
				// An empty station box makes getStationCode return "invalid", so it gets the
				// dropdown message; "" comes only from text such as "Name ()".
				if (fscode.equals("") || tscode.equals("") || date.equals("") || coach_cls.equals("")) {
					Toast.makeText(getActivity(), "Please fill all the fields.", Toast.LENGTH_LONG).show();
				} else if (fscode.equals("invalid") || tscode.equals("invalid")) {
					Toast.makeText(getActivity(), "Please select station from dropdown", Toast.LENGTH_LONG).show();
				} else {
					if (isNetworkAvailable()) {
						// A new TbsTask is created on each click, because an AsyncTask instance
						// can run only once.
						new TbsTask().execute();
					} else {
						Toast.makeText(getActivity(), "Internet is not connected ...", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text fields are cleared; the spinner selection and coach_cls keep their
				// values.
				act1.setText("");
				act2.setText("");
				et.setText("");
			}
		});

		return rootView;
	}

	// Extracts the station code written between parentheses, e.g. "Name (CODE)"
	private String getStationCode(String s) {
		String ans;
		// Uses the first "(" and the first ")", so "New Delhi (NDLS)" gives "NDLS"; text with no
		// "(" or with ")" before "(" gives "invalid".
		if (s.contains("(") && s.indexOf(")") > s.indexOf("(")) {
			int x = s.indexOf("(");
			int y = s.indexOf(")");
			ans = s.substring(x + 1, y);
		} else {
			ans = "invalid";
		}
		return ans;
	}

	public boolean isNetworkAvailable() {
		// getActivity() must be non-null here, so this only works while the fragment is attached.
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	private String calculateHMAC(String secretKey, String inputString) {
		SecretKeySpec signingKey;
		String result;
		try {
			// Both the key and the message are turned into bytes with the platform default
			// charset.
			signingKey = new SecretKeySpec(secretKey.getBytes(), HMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(inputString.getBytes());
			StringBuffer hash = new StringBuffer();
			for (int i = 0; i < rawHmac.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, and a single digit
				// gets a leading zero, e.g. 0x0A gives "0a", so the 20-byte SHA-1 MAC becomes 40
				// hex characters.
				String hex = Integer.toHexString(0xFF & rawHmac[i]);
				if (hex.length() == 1) {
					hash.append('0');
				}
				hash.append(hex);
			}
			result = hash.toString();

		} catch (GeneralSecurityException e) {
			// A missing algorithm or a bad key surfaces as an unchecked exception thrown out of
			// doInBackground.
			throw new IllegalArgumentException();
		}

		return result;
	}

	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Relies on the target set in the date icon's click handler; the cast fails if the
			// target is any other fragment type.
			EditText et = ((TrainsBetweenFragment) getTargetFragment()).et;
			// DatePicker months are zero-based, hence the +1; the branches pad to two digits, so
			// day 5 with monthOfYear 2 yields "05-03-" followed by the year.
			monthOfYear = monthOfYear + 1;
			if (monthOfYear < 10) {
				if (dayOfMonth < 10) {
					et.setText("0" + dayOfMonth + "-0" + monthOfYear + "-" + year);
				} else
					et.setText(dayOfMonth + "-" + "0" + monthOfYear + "-" + year);
			} else {
				if (dayOfMonth < 10) {
					et.setText("0" + dayOfMonth + "-" + monthOfYear + "-" + year);
				} else {
					et.setText(dayOfMonth + "-" + monthOfYear + "-" + year);
				}
			}
		}
	}

	class TbsTask extends AsyncTask<Void, Void, StringBuffer> {
		Dialog dialog;
		StringBuffer sb;
		HttpClient hc;
		HttpGet get;
		HttpResponse res;
		HttpEntity ent;

		@Override
		protected void onPreExecute() {
			// The user cannot dismiss the dialog; only onPostExecute closes it.
			dialog = new Dialog(getActivity());
			dialog.setTitle("Please wait...");
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected StringBuffer doInBackground(Void... params) {
			// The order matters: the codes and class are lowercased, the signature is computed,
			// and only then is the class uppercased for the URL. The signed values follow the
			// alphabetical order of their URL parameter names: class, date, format, fscode,
			// orderby, pbapikey, tscode.
			fscode = fscode.toLowerCase();
			tscode = tscode.toLowerCase();
			inputString = coach_cls + date + "json" + fscode + "time" + pbkey + tscode;
			hmacString = calculateHMAC(secretkey, inputString);
			coach_cls = coach_cls.toUpperCase();
			hc = new DefaultHttpClient();
			get = new HttpGet("http://railpnrapi.com/api/trains_between_stations/fscode/" + fscode + "/tscode/" + tscode + "/date/" + date + "/class/" + coach_cls + "/orderby/time/format/json/pbapikey/" + pbkey + "/pbapisign/" + hmacString);
			sb = new StringBuffer();
			try {
				res = hc.execute(get);
				ent = res.getEntity();
				InputStream is = ent.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String x;
				// readLine strips line breaks, so the body is joined with no separators, which
				// JSON parsing tolerates.
				while ((x = br.readLine()) != null) {
					sb.append(x);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after both success and failure, so the client's connections are always
			// released.
			hc.getConnectionManager().shutdown();
			return sb;
		}

		@Override
		protected void onPostExecute(StringBuffer result) {
			// Restores the lowercase class so that a repeated search signs the same form again.
			coach_cls = coach_cls.toLowerCase();
			dialog.dismiss();
			String res = result.toString();
			try {
				JSONObject jb = new JSONObject(res);
				jb.getInt("response_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty body, such as after a connection failure, shows a message; any other body
			// goes to TBSDetails unchanged under the "json" extra.
			if (res.equals("")) {
				Toast.makeText(getActivity(), "No trains found !! please check your input...", Toast.LENGTH_LONG).show();
			} else {
				Intent in = new Intent(getActivity(), TBSDetails.class);
				in.putExtra("json", result.toString());
				startActivity(in);
			}
			super.onPostExecute(result);
		}
	}

}
