/*
 * Lists the fare rows of a JSON reply passed in the launching intent's "json" extra, and loads two
 * banner ads. onCreate loads the ads and then calls init. init sets up the action bar, binds an
 * empty list to the adapter and only then parses, so the adapter exists before parseResponse fills
 * al.
 */
package tech.pelviro.merge.indianrail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.pelviro.merge.indianrail.adapter.FareCalculatorAdapter;
import tech.pelviro.merge.indianrail.model.FareCalculator;

public class FareCalculatorDetails extends ActionBarActivity
{
	ActionBar ab;
	ListView lv;
	protected AdView adView1;
	protected AdView adView2;

	FareCalculatorAdapter fca;
	ArrayList<FareCalculator> al;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farecalculatordetails);

		adView1 = (AdView)this.findViewById(R.id.ad);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView1.loadAd(adRequest1);

		adView2 = (AdView)this.findViewById(R.id.ads);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView2.loadAd(adRequest2);

		init();
	}

	private void init()
	{
		ab=getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setTitle("Fare Details");
		ab.setDisplayHomeAsUpEnabled(true);

		Intent in=getIntent();
		// Requires the starting intent to carry a "json" string extra; FareCalculatorFragment puts
		// the raw server reply there.
		String response=in.getExtras().getString("json");

		lv=(ListView) findViewById(R.id.listView1);
		al=new ArrayList<FareCalculator>();
		fca=new FareCalculatorAdapter(this,al);
		lv.setAdapter(fca);

		parseResponse(response);
	}

	private void parseResponse(String res)
	{
		FareCalculator fc;
		try
		{
			JSONObject jo=new JSONObject(res);
			// Expects an object with a "fare" array whose entries each hold "name", "code" and
			// "fare" strings; a missing key or malformed text throws and ends parsing at that
			// entry.
			JSONArray jfare=jo.getJSONArray("fare");
			
			for(int i=0;i<jfare.length();i++)
			{
				fc=new FareCalculator();
				JSONObject jindex=jfare.getJSONObject(i);
				fc.setName(jindex.getString("name"));
				fc.setCode(jindex.getString("code"));
				fc.setFare(jindex.getString("fare"));
				
				al.add(fc);
			}
			// The adapter already holds al, so this refresh is what makes the parsed rows appear.
			fca.notifyDataSetChanged();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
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
			// The up arrow in the action bar closes this screen; the item is still passed on to
			// super.
			finish();
			break;  
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
}
