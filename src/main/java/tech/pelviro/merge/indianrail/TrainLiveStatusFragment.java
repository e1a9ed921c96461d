/*
 * Collects a train number and a journey date, checks connectivity, then fetches live running
 * status as JSON off the UI thread and opens the LiveStatus activity with that JSON when its
 * response_code is 200. The train number can be typed or dictated through the speech recognizer,
 * and the date is typed or picked in a dialog that writes it as yyyy-MM-dd. The search click
 * stores train_no and date in fields that LiveStatusTask then reads, and the task rewrites date in
 * place before building the request path.
 */
package tech.pelviro.merge.indianrail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainLiveStatusFragment extends Fragment {
	EditText trainNoField;
	Button searchButton,clearButton,speechButton;
	/**
	 * Filled on each search click and read later on the task's background thread, so both must be
	 * set before execute is called.
	 */
	String train_no;
	/**
	 * Request code that onActivityResult matches to pick out the speech result.
	 */
	protected static final int RESULT_SPEECH = 1;
	EditText ed_date;
	ImageView date_img;
	String date;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.live_status, container, false);
		trainNoField = (EditText)rootView.findViewById(R.id.editText1);
		searchButton = (Button)rootView.findViewById(R.id.button1);
		clearButton = (Button)rootView.findViewById(R.id.button2);
		speechButton = (Button)rootView.findViewById(R.id.mic);
		ed_date = (EditText)rootView.findViewById(R.id.editText2);
		date_img = (ImageView)rootView.findViewById(R.id.imageView1);
		
		speechButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				try {
					// If no activity handles speech recognition, the exception is thrown before
					// the field is cleared, so typed text survives.
					startActivityForResult(intent, RESULT_SPEECH);
					trainNoField.setText("");
				} catch (ActivityNotFoundException a) {
					Toast.makeText(getActivity(),"Ops! Your device doesn't support Speech to Text",Toast.LENGTH_SHORT).show();
				}	
			}
		});
		
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				train_no = trainNoField.getText().toString();
				date = ed_date.getText().toString();
				// Only exact emptiness is rejected; whitespace-only input passes this check and is
				// sent.
				if(!train_no.equals("") && !date.equals("")){
				if(isNetworkAvailable()){
					// A fresh task per click, since an AsyncTask instance can run only once.
					new LiveStatusTask().execute();
				}else
					Toast.makeText(getActivity(), "Internet is not connected ...", Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(getActivity(), "Some fields are empty ...", Toast.LENGTH_SHORT).show();

			}
		});
		
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				trainNoField.setText("");
				ed_date.setText("");

			}
		});
		
		date_img.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				DialogFragment datePicker = new DatePickerFragment();
				// The target link lets onDateSet reach this fragment's ed_date through
				// getTargetFragment, even after the dialog is recreated.
				datePicker.setTargetFragment(TrainLiveStatusFragment.this, 0);
				datePicker.show(getFragmentManager(), "datePicker");
			}
		});
		
		return rootView;
	}

	/**
	 * Static and public, so that the framework can recreate it; it writes into the target
	 * fragment's ed_date.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        final Calendar c = Calendar.getInstance();
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        // The dialog opens on today's date, with this fragment as the listener for the chosen
	        // date.
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
	    	EditText ed_date = ((TrainLiveStatusFragment) getTargetFragment()).ed_date;
	    	// The picker's months are zero-based, so month index 2 with day 4 becomes 3 here and
	    	// the branches below write year-03-04.
	    	monthOfYear = monthOfYear + 1;
	    	if(monthOfYear < 10){
	    		if(dayOfMonth < 10)
	    			ed_date.setText(year + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth);
	    		else 
	    			ed_date.setText(year + "-" + "0" + monthOfYear + "-" +dayOfMonth);
	    	}else{
	    		if(dayOfMonth < 10)
	    			ed_date.setText(year + "-" + monthOfYear + "-" + "0"  + dayOfMonth);
	    		else
	    			ed_date.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
	    	}
	    }
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A missing active network gives null, so airplane mode returns false rather than
		// throwing.
		if(networkInfo != null && networkInfo.isConnected())
			return true;
        return false;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SPEECH: {
			// A cancelled or empty recognition leaves the field as cleared at launch.
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The first entry is the recognizer's top candidate; removing spaces turns "12
				// 345" into "12345".
				String spokennum = text.get(0);
				spokennum = spokennum.replaceAll(" ", "");
				trainNoField.setText(spokennum);
			}
			break;		
		}
		}
	}

	/**
	 * An inner class, so it reads train_no, date and the input fields of the enclosing fragment
	 * directly.
	 */
	class LiveStatusTask extends AsyncTask<Void, Void, StringBuffer>{
		HttpGet get;
		HttpClient httpClient;
		StringBuffer responseBuffer;
		HttpResponse response;
		HttpEntity entity;
		Dialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new Dialog(getActivity());
			dialog.setTitle("Please wait...");
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
			dialog.setCanceledOnTouchOutside(false);
			// The dialog can't be dismissed by the user, so input is blocked until onPostExecute
			// closes it.
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.dialog);
			dialog.show();
			super.onPreExecute();
		}
		@Override
		protected StringBuffer doInBackground(Void... params) {
			httpClient = new DefaultHttpClient();
			// Turns yyyy-MM-dd into yyyyMMdd for the request path.
			date = date.replace("-", "");
			// Only the train number is URI-encoded; the date is inserted as it stands.
			get = new HttpGet("http://api.railwayapi.com/live/train/" + Uri.encode(train_no) + "/doj/" + date + "/apikey/YOUR_API_KEY/");
			responseBuffer = new StringBuffer();
			try {
				response = httpClient.execute(get);
				entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String x;
				// An empty body leaves the buffer empty.
				while((x = br.readLine()) != null) {
					responseBuffer.append(x);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after success and after a caught failure alike, releasing the client's
			// connections.
			httpClient.getConnectionManager().shutdown();
			return responseBuffer;
		}
		
		@Override
		protected void onPostExecute(StringBuffer result) {
			// Both inputs are cleared whatever the outcome.
			trainNoField.setText("");
			ed_date.setText("");
			dialog.dismiss();
			String res = result.toString();
			// Stays 0 when the body is not valid JSON or lacks the key, so only a parseable body
			// with code 200 reaches the else branch.
			int response_code = 0;
			try {
				JSONObject jo = new JSONObject(res);
				response_code = jo.getInt("response_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(res.equals("") || response_code != 200)
				Toast.makeText(getActivity(), "No trains found!! please check your input...", Toast.LENGTH_LONG).show();
			else{
				Intent in = new Intent(getActivity(), LiveStatus.class);
				// The raw JSON text is handed on under the key "json" for LiveStatus to parse.
				in.putExtra("json", result.toString());
				startActivity(in);
				System.out.println(result.toString());
			}
			super.onPostExecute(result);
		}
		
		
	}
}
