/*
 * Collects a train number, two stations, a travel date, a quota and an age class, asks a web fare
 * service for the fare and opens FareCalculatorDetails with the reply. init wires the views and
 * adapters. The date picker writes dd-MM-yyyy text into et4, and the two spinner listeners keep
 * selected_quota and selected_age current. The checkFare handler copies the fields into the shared
 * strings, validates them, checks connectivity and calls sendRequest, which reads those same
 * strings to build the request URL.
 */
package tech.pelviro.merge.indianrail;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;

import tech.pelviro.merge.indianrail.model.ConnectivityCheck;

public class FareCalculatorFragment extends Fragment
{
	Button checkFare,reset;

	ImageView dateimage;
	EditText et1,et4;
	
	AutoCompleteTextView et2,et3;
	
	Spinner quota,sp_age;
	
	/**
	 * Filled by the click and spinner handlers and read later by sendRequest; each keeps its last
	 * value until the next tap or selection.
	 */
	String date,train_no,scode,dcode,selected_quota,selected_age;
	
	String[] station_list;
	
	ArrayAdapter<String> sa,quota_adapter,age_adapter;
	
	ArrayList<String> quota_list,age_list;

	Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.frag_fare, container, false);

		init(v);

		dateimage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Targeting this fragment lets onDateSet reach et4 after the picker is shown.
				DialogFragment picker = new DatePickerFragment();
				picker.setTargetFragment(FareCalculatorFragment.this, 0);
				picker.show(getFragmentManager(), "datePicker");
			}
		});

		checkFare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				train_no=et1.getText().toString();

				scode=et2.getText().toString();
				scode=getStationCode(scode);

				dcode=et3.getText().toString();
				dcode=getStationCode(dcode);

				date=et4.getText().toString();
				
				// Empty station boxes never match here, because getStationCode turns them into
				// "invalid"; a station code is empty only for text such as "Name ()". The train
				// number and date are checked as typed.
				if(train_no.equals("") || scode.equals("") || dcode.equals("") || date.equals(""))
				{
					Toast.makeText(getActivity(), "Please fill all the fields.", Toast.LENGTH_LONG).show();
				}
				else if(scode.equals("invalid") || dcode.equals("invalid"))
				{
					Toast.makeText(getActivity(), "Please select station from dropdown", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The request is sent only when a connection is up; otherwise no dialog
					// appears.
					if(ConnectivityCheck.isNetworkAvailable(getActivity()))
					{
						sendRequest();
					}
					else
					{
						Toast.makeText(getActivity(), "Internet is not connected ...", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		reset.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears only the four text fields; both spinners keep their current choice.
				et1.setText("");
				et2.setText("");
				et3.setText("");
				et4.setText("");
			}
		});

		quota.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of quota_list in init: 0 General gives GN, 1 Tatkal
				// gives CK, and anything else falls back to GN.
				if(position==0)
				{
					selected_quota="GN";
				}
				else if(position==1)
				{
					selected_quota="CK";
				}
				else
				{
					selected_quota="GN";
				}
			}

			// Leaves the previously chosen quota code in place.
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		sp_age.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// Positions follow the order of age_list: Adult AD, Child CH, Senior Male SM, Senior
				// Female SF. Any other position falls back to AD.
				if(position==0)
				{
					selected_age="AD";
				}
				else if(position==1)
				{
					selected_age="CH";
				}
				else if(position==2)
				{
					selected_age="SM";
				}
				else if(position==3)
				{
					selected_age="SF";
				}
				else
				{
					selected_age="AD";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return v;
	}

	/**
	 * Static and public, so that the framework can recreate it; onDateSet writes to et4 of the
	 * target fragment.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);

		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
		{
			// The cast needs the target set by the dateimage handler to be a
			// FareCalculatorFragment.
			EditText et4 = ((FareCalculatorFragment) getTargetFragment()).et4;
			// DatePickerDialog gives a zero-based month, so one is added; day and month are each
			// padded to two digits, e.g. day 5 with month index 2 becomes "05-03-" followed by the
			// year.
			monthOfYear=monthOfYear+1;            
			if(monthOfYear<10)
			{
				if(dayOfMonth<10)
				{
					et4.setText("0"+dayOfMonth+"-0"+monthOfYear+"-"+year);
				}
				else
				{
					et4.setText(dayOfMonth+"-"+"0"+monthOfYear+"-"+year);
				}
			}
			else
			{
				if(dayOfMonth<10)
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

	private void init(View v)
	{
		checkFare=(Button) v.findViewById(R.id.submit);
		reset=(Button) v.findViewById(R.id.reset);
		
		quota=(Spinner) v.findViewById(R.id.spinner1);
		sp_age=(Spinner) v.findViewById(R.id.spinner2);

		dateimage=(ImageView) v.findViewById(R.id.imageView1);
		
		et1=(EditText) v.findViewById(R.id.editText1);
		
		et2=(AutoCompleteTextView) v.findViewById(R.id.editText2);
		
		et3=(AutoCompleteTextView) v.findViewById(R.id.editText3);
		
		et4=(EditText) v.findViewById(R.id.editText4);
		
		quota_list=new ArrayList<>();
		
		age_list=new ArrayList<>();
		
		quota_list.add("General");
		quota_list.add("Tatkal");
		
		quota_adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, quota_list);
		quota.setAdapter(quota_adapter);
		
		age_list.add("Adult");
		age_list.add("Child");
		age_list.add("Senior Male");
		age_list.add("Senior Female");
		
		age_adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, age_list);
		sp_age.setAdapter(age_adapter);
		
		// One adapter over the station_list resource serves both station boxes.
		station_list=getResources().getStringArray(R.array.station_list);
		
		sa=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, station_list);
		
		et2.setAdapter(sa);
		// Suggestions start after a single typed character.
		et2.setThreshold(1);
		
		et3.setAdapter(sa);
		et3.setThreshold(1);
	}
	
	// Extracts the station code written between parentheses, e.g. "Name (CODE)"
	private String getStationCode(String stationName)
	{
		int i,j;
		String s;
		
		// Uses the first "(" and the first ")"; a missing ")" gives -1, which fails the order
		// test. For "Abc (XY)", i is 4 and j is 7, so substring(5, 7) returns "XY".
		if(stationName.contains("(") && stationName.indexOf(")") > stationName.indexOf("("))
		{
			i=stationName.indexOf("(");
			j=stationName.indexOf(")");

			s=stationName.substring(i+1, j);
		}
		else
		{
			s="invalid";
		}
		return s;
	}
	
	private void sendRequest() 
	{
		// Back presses and outside taps cannot cancel the dialog, so it stays until onSuccess or
		// onFailure dismisses it.
		dialog=new Dialog(getActivity());
		dialog.setTitle("Please wait...");
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_backround);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.dialog);
		dialog.show();

		// The date segment is et4's dd-MM-yyyy text, and the age and quota segments are the codes
		// chosen in their spinners.
		String url="http://api.railwayapi.com/fare/train/"+train_no+"/source/"+scode+"/dest/"+dcode+"/age/"+selected_age+"/quota/"+selected_quota+"/doj/"+date+"/apikey/YOUR_API_KEY/";
		AsyncHttpClient client=new AsyncHttpClient();
		// Timeout of 30 000 ms, that is 30 seconds.
		client.setTimeout(30*1000);
		client.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				dialog.dismiss();
				Intent in=new Intent(getActivity(), FareCalculatorDetails.class);
				// The raw reply text is passed on as the "json" extra that FareCalculatorDetails
				// parses.
				in.putExtra("json", response);
				startActivity(in);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any failure callback, such as one for an error status, is reported as an input
				// problem.
				Toast.makeText(getActivity(), "Please check your input !!", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
}
