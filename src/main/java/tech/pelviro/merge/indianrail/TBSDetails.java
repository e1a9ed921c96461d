/*
 * Shows trains running between two stations from a JSON string passed in the "json" extra.
 * onCreate loads a banner ad and sets up the action bar. It then writes the source and destination
 * names into the header and appends each train's name, number and source departure time to three
 * parallel lists that MyAdapter renders. The home button closes the screen.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBSDetails extends ActionBarActivity {

	ActionBar ab;
	MyAdapter ma;
	TextView tv;
	ListView lv;
	String response;
	String src, des;
	protected AdView adView;
			
	ArrayList<String> name_list;
	ArrayList<String> number_list;
	ArrayList<String> departure_list;
	
	@Override
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbs_details);
		
		// The ad request carries no extra settings and loads as soon as the screen is created.
		adView = (AdView) this.findViewById(R.id.ad);	
	    AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		ab = getSupportActionBar();
		ab.setTitle("Trains between stations");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		
		tv = (TextView) findViewById(R.id.textView1);
		lv = (ListView) findViewById(R.id.listView1);
		
		name_list = new ArrayList<String>();
		number_list = new ArrayList<String>();
		departure_list = new ArrayList<String>();
		
		ma = new MyAdapter();
		lv.setAdapter(ma);
		
		Intent in = getIntent();
		response = in.getExtras().getString("json");
		
		try {
			JSONObject jo = new JSONObject(response);
			src = jo.getJSONObject("from_station").getString("name");
			des = jo.getJSONObject("to_station").getString("name");
			
			// A JSON null name comes back from getString as the text "null", which is treated here
			// as a search with no result.
			if(src.equals("null") || des.equals("null"))
			{
				tv.setText("Sorry !! No trains found !!");
			}
			else
			{
				tv.setText(src+" - "+des);
			}
			
			// The trains array is read even after the "no trains" header. A missing "trains" key
			// throws into the catch and leaves the list empty.
			JSONArray jTrains = jo.getJSONArray("trains");
			for(int i=0;i<jTrains.length();i++)
			{
				JSONObject jTrainObj = jTrains.getJSONObject(i);
				name_list.add(jTrainObj.getString("name"));
				number_list.add(jTrainObj.getString("number"));	
				departure_list.add(jTrainObj.getString("src_departure_time"));
				
				// Each appended train triggers a refresh of the bound list.
				ma.notifyDataSetChanged();
			}

		} catch (JSONException e) {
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
		
		
		switch (item.getItemId()) {
		case android.R.id.home:

			// The home item finishes the activity, and the superclass call after the switch still
			// runs.
			finish();
			break;

		}

		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	
	// Custom Adapter
	class MyAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount() {
			// departure_list is filled last, so a train that lacks a field is not shown.
			return departure_list.size();
		}

		@Override
		public Object getItem(int position) {
			return name_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every row is inflated anew.
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.tbs_row, parent, false);
			ll.setBackgroundResource(R.drawable.list_back1);
			
			TextView tv1 = (TextView) ll.findViewById(R.id.textView1);
			TextView tv2 = (TextView) ll.findViewById(R.id.textView2);
			TextView tv3 = (TextView) ll.findViewById(R.id.textView3);
			
			tv1.setText(name_list.get(position));
			tv2.setText(number_list.get(position));
			// src is the header's source name and is shared by every row. When the header reported
			// no trains, it reads "null".
			tv3.setText("Departure Time at "+src+" : "+departure_list.get(position));

			return ll;
		}
		
	}
	

}
