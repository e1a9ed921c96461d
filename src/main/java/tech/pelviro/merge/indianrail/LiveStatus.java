/*
 * Shows a train's live running status from the JSON reply in the launching intent's "json" extra,
 * and loads one banner ad. onCreate sets the "position" text as the header and copies each "route"
 * entry into parallel lists. Only then does it bind MyAdapter, which builds one row per stop by
 * reading those lists at the same index.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatus extends ActionBarActivity
{
	ActionBar ab;
	TextView tv;
	ListView lv;
	protected AdView adView;

	MyAdapter ma;
	/**
	 * The five lists from stop_list to actdep_list are parallel: index i in each describes
	 * route stop i.
	 */
	ArrayList<String> stop_list,station_list,schdep_list,status_list,actdep_list,al6,arrivalbool;
	String response,arrived;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_status_details);

		adView = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		
		ab=getSupportActionBar();
		ab.setTitle("Live Status");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		tv=(TextView) findViewById(R.id.textView2);
		lv=(ListView) findViewById(R.id.listView1);

		stop_list=new ArrayList<String>();
		station_list=new ArrayList<String>();
		schdep_list=new ArrayList<String>();
		status_list=new ArrayList<String>();
		actdep_list=new ArrayList<String>();
		al6=new ArrayList<String>();
		arrivalbool=new ArrayList<String>();

		Intent in=getIntent();
		// Requires the starting intent to carry a "json" string extra.
		response=in.getExtras().getString("json");

		try
		{
			JSONObject jo=new JSONObject(response);
			tv.setText(jo.getString("position"));
			// Each route entry must hold "no", "station", "schdep", "status" and "actdep"; a
			// missing key throws and stops the loop, keeping the stops added so far.
			JSONArray jroute=jo.getJSONArray("route");
			for(int i=0;i<jroute.length();i++)
			{
				JSONObject route_index=jroute.getJSONObject(i);
				stop_list.add("Stop no: "+route_index.getString("no"));
				station_list.add(route_index.getString("station"));
				schdep_list.add("Scheduled departure : "+route_index.getString("schdep"));
				status_list.add(route_index.getString("status"));
				actdep_list.add("Actual departure : "+route_index.getString("actdep"));  
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Bound after the try block, so the list still shows whatever was parsed before an error.
		ma=new MyAdapter();
		lv.setAdapter(ma);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case android.R.id.home:
			// The action bar's up arrow closes this screen; the item is still passed on to super.
			finish();
			break;  
		}
		return super.onOptionsItemSelected(item);
	}

	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			// The row count follows actdep_list, the list filled last, so a stop that lacks a
			// field is not shown.
			return actdep_list.size();
		}
		@Override
		public Object getItem(int position) 
		{
			// Returns the "Stop no:" label of the row.
			return stop_list.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call, with convertView left unused.
			LinearLayout ll=(LinearLayout) getLayoutInflater().inflate(R.layout.live_status_row, parent,false);
			ll.setBackgroundResource(R.drawable.list_back1);
		
			TextView tv2=(TextView) ll.findViewById(R.id.textView2);
			TextView tv3=(TextView) ll.findViewById(R.id.textView3);
			TextView tv4=(TextView) ll.findViewById(R.id.textView4);
			TextView tv5=(TextView) ll.findViewById(R.id.textView5);
			TextView tv6=(TextView) ll.findViewById(R.id.textView6);
			
			ImageView iv=(ImageView) ll.findViewById(R.id.status);
			
			tv2.setText(stop_list.get(position));
			tv3.setText(station_list.get(position));
			tv4.setText(schdep_list.get(position));
			// The raw status text is shown as the delay value.
			tv5.setText("Delay : "+status_list.get(position));
			tv6.setText(actdep_list.get(position));
			// Only a status equal to "not arrived", in any letter case, swaps in the notarrived
			// image; other rows keep the image from the row layout.
			if(status_list.get(position).equalsIgnoreCase("not arrived"))
			{
				iv.setBackgroundResource(R.drawable.notarrived);
			}
			
			return ll;
		}
	}
}
