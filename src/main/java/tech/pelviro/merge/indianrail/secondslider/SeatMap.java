/*
 * Shows a seat-layout image and a matching colour image for one coach class, with the class name
 * in a text view. The class is picked by a string extra under "key" in the starting intent,
 * compared against six fixed values. The action bar's home button is enabled and closes the
 * activity.
 */
package tech.pelviro.merge.indianrail.secondslider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import tech.pelviro.merge.indianrail.R;

public class SeatMap extends ActionBarActivity {
	ImageView iv1, iv2;
	TextView tv;
	ActionBar ab;
	String cls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seatmap);
		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		tv = (TextView) findViewById(R.id.textView1);
		ab = getSupportActionBar();
		ab.setTitle("Seat Map");
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		Intent in = getIntent();
		// The starting intent has to carry a string extra under "key", since both getExtras() and
		// cls are dereferenced; a value matching none of the six branches leaves the images and
		// text as the layout defines them.
		cls = in.getExtras().getString("key");
		if (cls.equals("sleeper")) {
			iv1.setBackgroundResource(R.drawable.sleeperclass);
			// Sleeper and Third AC share the same sl3acolor image in the second view.
			iv2.setBackgroundResource(R.drawable.sl3acolor);
			tv.setText("Sleeper Class");
		} else if (cls.equals("secondac")) {
			iv1.setBackgroundResource(R.drawable.secondac);
			iv2.setBackgroundResource(R.drawable.color2a);
			tv.setText("Second AC");
		} else if (cls.equals("thirdac")) {
			iv1.setBackgroundResource(R.drawable.thirdac);
			iv2.setBackgroundResource(R.drawable.sl3acolor);
			tv.setText("Third AC");
		} else if (cls.equals("acchaircar")) {
			iv1.setBackgroundResource(R.drawable.cc);
			iv2.setBackgroundResource(R.drawable.colorcc);
			tv.setText("AC Chair Car");
		} else if (cls.equals("exeacchaircar")) {
			iv1.setBackgroundResource(R.drawable.ecc);
			iv2.setBackgroundResource(R.drawable.colorecc);
			tv.setText("Executive AC Chair Car");
		} else if (cls.equals("garibrath")) {
			iv1.setBackgroundResource(R.drawable.garibrath);
			iv2.setBackgroundResource(R.drawable.colorgr);
			tv.setText("Garib Rath");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closing the activity returns to whichever screen started it.
			finish();
			break;

		default:
			break;
		}
		// The superclass is still called for every item, including home after finish has run.
		return super.onOptionsItemSelected(item);
	}
}
