/*
 * Fills four text views from the intent that TrainList sends. Number and name are shown as given,
 * and the running days and classes are each rebuilt from a list of Y or N flags. marked pairs each
 * flag with the name at the same index and joins the Y names with single spaces.
 */
package tech.pelviro.merge.indianrail.secondslider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import tech.pelviro.merge.indianrail.R;

/**
 * Shows the train that TrainList passes: number, name, the days it runs and the classes it has.
 */
public class Train_Details extends ActionBarActivity {

	/**
	 * The "days" extra holds Y or N a day, Monday first.
	 */
	static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
	/**
	 * The "classes" extra holds Y or N a class, in this order, which the rail API shares.
	 */
	static final String[] CLASSES = { "SL", "2S", "FC", "CC", "1A", "2A", "3A" };

	ActionBar ab;
	TextView tv1, tv2, tv3, tv4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_details);

		ab = getSupportActionBar();
		ab.setTitle("Train Details");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		tv4 = (TextView) findViewById(R.id.textView4);

		Intent in = getIntent();
		tv1.setText("Train No: " + in.getStringExtra("tnum"));
		tv2.setText("Train Name: " + in.getStringExtra("tname"));
		// With days Y,N,Y,N,N,N,Y this reads "Runs on: Mon Wed Sun".
		tv3.setText("Runs on: " + marked(DAYS, in.getStringArrayListExtra("days")));
		tv4.setText("Classes: " + marked(CLASSES, in.getStringArrayListExtra("classes")));
	}

	/**
	 * The names whose entry in flags is Y.
	 */
	private String marked(String[] names, ArrayList<String> flags) {
		StringBuffer sb = new StringBuffer();
		// Stops at the shorter of names and flags, so an empty list yields an empty string and a
		// short one just ends early.
		for (int i = 0; i < names.length && i < flags.size(); i++) {
			// Only an exact uppercase Y counts; any other value is skipped.
			if (flags.get(i).equals("Y")) {
				// The separator is added only once something is already appended, so the result
				// has no leading space.
				sb.append(sb.length() == 0 ? "" : " ").append(names[i]);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
