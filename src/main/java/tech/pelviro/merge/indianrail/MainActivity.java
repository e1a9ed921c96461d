/*
 * Hosts every main screen as a fragment in one content frame, and two side drawers under an
 * action-bar toggle switch between them. A drawer tap turns its position into a new fragment,
 * which show() swaps in with the tapped label as the title. The Seat Map row instead asks for a
 * class and starts the SeatMap activity. Positions and label arrays are matched by index, so their
 * orders must agree.
 */
package tech.pelviro.merge.indianrail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tech.pelviro.merge.indianrail.adapter.MenuAdapter;
import tech.pelviro.merge.indianrail.secondslider.CanceledTrainsFragment;
import tech.pelviro.merge.indianrail.secondslider.DivertedTrainsFragment;
import tech.pelviro.merge.indianrail.secondslider.RescheduledTrainFragment;
import tech.pelviro.merge.indianrail.secondslider.SeatMap;
import tech.pelviro.merge.indianrail.secondslider.TrainInfoFragment;

/**
 * The start: opens on PNR Status. The first drawer holds the main screens, the second the
 * MenuAdapter rows; a row opens its screen in the content frame.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * The classes that SeatMap knows, and the key that it reads for each.
	 */
	static final String[] SEAT_MAP_CLASSES = { "Sleeper", "Second AC", "Third AC",
			"AC Chair Car", "Executive AC Chair Car", "Garib Rath" };
	/**
	 * Parallel to SEAT_MAP_CLASSES: the dialog reports the tapped position, and that position
	 * indexes this array, so tapping the third class, Third AC, sends thirdac. A new class must go
	 * into both arrays at the same index.
	 */
	static final String[] SEAT_MAP_KEYS = { "sleeper", "secondac", "thirdac", "acchaircar",
			"exeacchaircar", "garibrath" };

	DrawerLayout drawerLayout;
	ListView firstDrawer, secondDrawer;
	ActionBarDrawerToggle toggle;
	String[] screens, menus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		firstDrawer = (ListView) findViewById(R.id.first_drawer);
		secondDrawer = (ListView) findViewById(R.id.second_drawer);
		screens = getResources().getStringArray(R.array.first_drawer_items);
		menus = getResources().getStringArray(R.array.second_drawer_items);

		firstDrawer.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, screens));
		secondDrawer.setAdapter(new MenuAdapter(this));

		toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
				R.string.drawer_close);
		drawerLayout.setDrawerListener(toggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		firstDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from R.array.first_drawer_items go through mainScreen, and the title
				// is the tapped label; for example, position 6 opens a TrainLocator titled
				// screens[6].
				show(mainScreen(position), screens[position]);
			}
		});

		secondDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow MenuAdapter's rows, but titles come from
				// R.array.second_drawer_items, so both must list the rows in the same order. A
				// position with no case, such as 4, changes nothing: the shown screen stays and
				// the drawer remains open.
				switch (position) {
				case 0:
					show(new CanceledTrainsFragment(), menus[position]);
					break;
				case 1:
					show(new DivertedTrainsFragment(), menus[position]);
					break;
				case 2:
					show(new RescheduledTrainFragment(), menus[position]);
					break;
				case 3:
					show(new TrainInfoFragment(), menus[position]);
					break;
				case 5:
					// This path skips show(), so it closes the drawers itself before the dialog
					// appears.
					drawerLayout.closeDrawers();
					chooseSeatMap();
					break;
				}
			}
		});

		// Only on first creation. After a rotation the fragment manager restores the fragment that
		// was in the content frame, and adding PNR Status here would replace it.
		if (savedInstanceState == null) {
			show(new PnrStatusFragment(), screens[0]);
		}
	}

	private Fragment mainScreen(int position) {
		switch (position) {
		case 1:
			return new TrainLiveStatusFragment();
		case 2:
			return new SeatAvailabilityFragment();
		case 3:
			return new TrainsBetweenFragment();
		case 4:
			return new FareCalculatorFragment();
		case 5:
			return new BookTicketsFragment();
		case 6:
			return new TrainLocator();
		default:
			return new PnrStatusFragment();
		}
	}

	private void show(Fragment fragment, String title) {
		// The replace adds no back-stack entry, so Back leaves the activity instead of returning
		// to the previous screen. Each tap builds its screen anew, without the input entered
		// earlier.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.commit();
		setTitle(title);
		drawerLayout.closeDrawers();
	}

	private void chooseSeatMap() {
		new AlertDialog.Builder(this).setTitle("Seat Map")
				.setItems(SEAT_MAP_CLASSES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(MainActivity.this, SeatMap.class);
						// The chosen class reaches SeatMap only as this key extra; which = 0 sends
						// sleeper.
						in.putExtra("key", SEAT_MAP_KEYS[which]);
						startActivity(in);
					}
				}).show();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after onRestoreInstanceState has run, so the indicator matches a drawer that was
		// restored open or closed.
		toggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		toggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer; any other item falls
		// through to the default handling.
		return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
