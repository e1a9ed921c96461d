/*
 * A static screen with an up arrow: it only inflates msg_details and titles the action bar, and it
 * holds no data of its own.
 */
package tech.pelviro.merge.indianrail;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * Opened after the PNR enquiry went by SMS to 139: the reply comes as an SMS.
 */
public class Msg_Detals extends ActionBarActivity {

	ActionBar ab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_details);

		ab = getSupportActionBar();
		ab.setTitle("PNR Status by SMS");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow just finishes, returning to whatever started this screen; the call
			// still reaches super.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
