/*
 * Collects a train number, source and destination stations, a date, a coach class and a quota,
 * then fetches seat availability over HTTP and opens Seat_Availability_Details with the raw JSON
 * reply. The spinner listeners keep lowercase copies of the chosen class and quota in fields. The
 * check button reads the text fields, extracts station codes and validates them before starting
 * SeatAvailabilityTask. The task signs a joined string of the request values with HMAC-SHA1, sends
 * a GET and forwards the body only when its response_code is 200. DatePickerFragment fills et4
 * through its target fragment.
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

public class SeatAvailabilityFragment extends Fragment {

	Spinner coach_class, quota;
	ImageView dateimage;
	EditText et1, et4;
	AutoCompleteTextView et2, et3;
	Button checkavailability, reset;
	
	ArrayList<String> class_list;
	ArrayList<String> quota_list;
	ArrayAdapter<String> class_adapter, quota_adapter, sa;
	
	String pquota;
	String coachclass;
	String train_no, scode, dcode;
	String inputString, date, hmacString;
	String[] station_list;
	
	/**
	 * pbkey goes both into the signed string and into the request URL, while secretkey only keys
	 * the HMAC and is never put in the URL.
	 */
	String pbkey = "YOUR_PUBLIC_API_KEY";
	String secretkey = "YOUR_SECRET_KEY";
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		View rootView = inflater.inflate(R.layout.seatavail, container, false);		
		
		checkavailability = (Button) rootView.findViewById(R.id.button1);
		reset = (Button) rootView.findViewById(R.id.button2);
		coach_class = (Spinner) rootView.findViewById(R.id.spinner1);
		quota = (Spinner) rootView.findViewById(R.id.spinner2);
		dateimage = (ImageView) rootView.findViewById(R.id.imageView1);
		et1 = (EditText) rootView.findViewById(R.id.editText1);
		et2 = (AutoCompleteTextView) rootView.findViewById(R.id.editText2);
		et3 = (AutoCompleteTextView) rootView.findViewById(R.id.editText3);
		et4 = (EditText) rootView.findViewById(R.id.editText4);
		
		class_list = new ArrayList<String>();
		quota_list = new ArrayList<String>();		
		class_list.add("SL");
		class_list.add("2S");
		class_list.add("FC");
		class_list.add("CC");
		class_list.add("1A");
		class_list.add("2A");
		class_list.add("3A");
		quota_list.add("GN");
		quota_list.add("YU");
		quota_list.add("LD");
		quota_list.add("PH");
		quota_list.add("DF");
		quota_list.add("CK");		
		quota_list.add("FT");
		quota_list.add("DP");
		quota_list.add("SS");
		quota_list.add("HP");
		
		// The single adapter sa serves both station fields, and a picked entry passes
		// getStationCode only if it holds a bracketed code.
		station_list = getResources().getStringArray(R.array.station_list);		
		class_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,class_list);
		quota_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,quota_list);
		sa = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,station_list);
		
		coach_class.setAdapter(class_adapter);
		quota.setAdapter(quota_adapter);		
		et2.setAdapter(sa);
		// A threshold of 1 shows suggestions after the first typed character.
		et2.setThreshold(1);
		et3.setAdapter(sa);
		et3.setThreshold(1);
		
		
		coach_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built over class_list, so position indexes it directly. The value
				// is kept lowercase because doInBackground signs the lowercase form.
				coachclass = class_list.get(position);
				coachclass = coachclass.toLowerCase();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				pquota = quota_list.get(position);
				pquota = pquota.toLowerCase();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		
		dateimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment picker = new DatePickerFragment();
				// The target lets DatePickerFragment.onDateSet cast getTargetFragment() back to
				// this class to reach et4. Without it, that call gets null and onDateSet fails.
				picker.setTargetFragment(SeatAvailabilityFragment.this, 0);
				picker.show(getFragmentManager(), "datePicker");				
			}
		});
		
		
		
		checkavailability.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// get the train number
				train_no = et1.getText().toString();
				
				// get the source code
				scode = et2.getText().toString();
				scode = getStationCode(scode);
				
				// get the destination code
				dcode = et3.getText().toString();
				dcode = getStationCode(dcode);
				
				date = et4.getText().toString();
				
				// getStationCode turns an empty station field into "invalid", so scode or dcode is
				// empty only for text such as "X ()". A blank station field therefore lands in the
				// second branch unless the train number or the date is also blank.
				if(train_no.equals("") || scode.equals("") || dcode.equals("") || date.equals(""))	
				{
					Toast.makeText(getActivity(), "Please fill all the fields.", Toast.LENGTH_LONG).show();	
					
				}
				else if(scode.equals("invalid") || dcode.equals("invalid"))				
				{
					Toast.makeText(getActivity(), "Please select station from dropdown",Toast.LENGTH_LONG).show();	
					
				}
				
				else{
					if( isNetworkAvailable() )	
					{
						// An AsyncTask instance can run only once, so each click creates a new
						// one.
						new SeatAvailabilityTask().execute();
					}
					else				
					{
						Toast.makeText(getActivity(), "Internet is not connected ...",Toast.LENGTH_LONG).show();
					}
				}	
			}
		});
		
		
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
			}
		});
		
		
		return rootView;
	}
	
	
	
	
	// parse the station name and trim station code
	private String getStationCode(String stationName)
	{
		// This returns the text between the first "(" and the first ")". For example, "Some
		// Station (ABC)" gives "ABC". Text without both brackets, or whose first ")" comes before
		// its first "(", gives "invalid".
		String code;
		// indexOf returns -1 for a missing ")", which is below any index of "(", so text such as
		// "Delhi (NDLS" fails the second test.
		if(stationName.contains("(") && stationName.indexOf(")") > stationName.indexOf("("))
		{
			int i = stationName.indexOf("(");
			int j = stationName.indexOf(")");
			// Only the first bracket pair counts, so "A (B) (C)" gives "B".
			code = stationName.substring(i+1, j);
		}
		else
		{
			code = "invalid";
		}
		
		return code;
	}
	
	
	
	
	
	
	/**
	 * Static and public, so that the framework can recreate it; it writes the chosen date into
	 * the target fragment's et4.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener	{

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog opens on the current day.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);

		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {			
			EditText et4 = ((SeatAvailabilityFragment) getTargetFragment()).et4;
			// DatePicker months are zero-based, so one is added. Day 5 with month index 2 becomes
			// "05-03-" followed by the year.
			monthOfYear = monthOfYear+1;		
			
			// The four branches zero-pad the day and the month to two digits each, giving the
			// dd-MM-yyyy form that is sent as the date.
			if(monthOfYear < 10)
			{
				if(dayOfMonth < 10)
				{
					et4.setText("0"+dayOfMonth+"-0"+monthOfYear+"-"+year);	
				}
				else
				{
					et4.setText(dayOfMonth+"-"+"0"+monthOfYear+"-"+year);	
				}
			}					
			
			else {
				
				if(dayOfMonth <10)
				{
					et4.setText("0"+dayOfMonth+"-"+monthOfYear+"-"+year);
				}
				else
				{
					et4.setText(dayOfMonth+"-"+monthOfYear+"-"+year);
				}
			}
			
		}

	}

	
	
	
	
	
	/**
	 * Runs on a background thread but reads and rewrites the outer fragment's fields (scode,
	 * dcode, coachclass, pquota, inputString, hmacString).
	 */
	class SeatAvailabilityTask extends AsyncTask<Void,Void, StringBuffer>
	{
		Dialog dialog;
		HttpClient hc;
		HttpGet get;
		HttpResponse res;
		HttpEntity ent;
		StringBuffer sb;
		
		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity());
		    dialog.setTitle("Please wait...");
		    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be closed by the user and stays up until onPostExecute dismisses
            // it.
            dialog.setCancelable(false);
		    dialog.setContentView(R.layout.dialog);
            dialog.show();
			super.onPreExecute();
		}
		
		
		@Override
		protected StringBuffer doInBackground(Void... params) {
			
			// The codes stay lowercase both in the signed string and in the URL.
			scode = scode.toLowerCase();
			dcode = dcode.toLowerCase();
			
			// Values are joined in the alphabetical order of the URL parameter names class, date,
			// format, fscode, pbapikey, quota, tnum, tscode, with no separators. Any change to
			// this order or to the casing changes the signature.
			inputString = coachclass+date+"json"+scode+pbkey+pquota+train_no+dcode;		
			
			// The URL carries uppercase class and quota while the signature covers their lowercase
			// form. onPostExecute lowers them again, so a second run signs lowercase values again.
			coachclass = coachclass.toUpperCase();
			pquota = pquota.toUpperCase();
			     
	        hmacString = calculateHMAC(secretkey, inputString);		
			
		    hc = new DefaultHttpClient();
			get = new HttpGet("http://railpnrapi.com/api/check_avail/tnum/"+train_no+"/fscode/"+scode+"/tscode/"+dcode+"/date/"+date+"/class/"+coachclass+"/quota/"+pquota+"/format/json/pbapikey/"+pbkey+"/pbapisign/"+hmacString);		
		
			// sb is returned even when an exception is caught, so a failed request shows up as an
			// empty buffer.
			sb = new StringBuffer();
			try {
				res = hc.execute(get);
				ent = res.getEntity();
				InputStream is = ent.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String x = "";
				// Each line is appended without its line break, so an empty body leaves the buffer
				// empty.
				while((x = br.readLine()) != null)
				{
					sb.append(x);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after both a completed read and a caught exception, releasing the client's
			// connections.
			hc.getConnectionManager().shutdown();
			
			return sb;
		}
		
		@Override
		protected void onPostExecute(StringBuffer result) {
			dialog.dismiss();
			coachclass = coachclass.toLowerCase();
	    	pquota = pquota.toLowerCase();
			// response_code stays 0 when the body is empty, is not JSON or lacks the key, so each
			// of those cases leads to the error toast.
			int response_code = 0;
			
			String res = result.toString();
			
			try {
				JSONObject check = new JSONObject(res);
				response_code = check.getInt("response_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(res.equals("") || response_code != 200)
			{
				Toast.makeText(getActivity(), "No trains found !! please check your input...", Toast.LENGTH_LONG).show();
			}
			else
			{
				Intent in = new Intent(getActivity(),Seat_Availability_Details.class);
		    	// The whole body travels under "jsondata", the key Seat_Availability_Details
		    	// reads.
		    	in.putExtra("jsondata",result.toString());
		    	startActivity(in);
			}

			super.onPostExecute(result);
		}
		
	}
	
    
	
	
	
	
	/**
	 * Returns true only when there is an active network that reports itself connected. No active
	 * network gives null and so false.
	 */
	public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }
	
	
	
	
	
	/**
	 * Keys HMAC-SHA1 with the secret's bytes and signs the input's bytes, both in the platform
	 * default charset. The 20-byte result becomes 40 lowercase hex characters.
	 */
	private String calculateHMAC(String secret, String inputString)     
    {      
        String result;       
        try     
        {     
            SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(), HMAC_SHA1_ALGORITHM);      
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);     
            mac.init(signingKey);     

            byte[] rawHmac = mac.doFinal(inputString.getBytes());     
            StringBuffer hash = new StringBuffer();
            
            for (int i = 0; i < rawHmac.length; i++)
            {      
                // Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" and byte
                // 10 gives "a", which is then padded to "0a".
                String hex = Integer.toHexString(0xFF & rawHmac[i]);     
                if (hex.length() == 1) 
                {     
                    hash.append('0');     
                }     
                hash.append(hex);     
            }    
            result = hash.toString();     
        }         
        catch (GeneralSecurityException e)     
        {     
            // The checked security exception is rethrown unchecked and without its cause.
            throw new IllegalArgumentException();
        }     
        return result;     
    }  
	
}
