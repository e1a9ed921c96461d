/*
 * Checks navigation from launch: the first screen and title, every row of both drawers, the toggle
 * on the home button, date pickers across a rotation, and the up arrow of every detail screen.
 * Each test builds a fresh MainActivity through AppTest's helpers and reads the fragment in
 * content_frame after each tap.
 */
package tech.pelviro.merge.indianrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import tech.pelviro.merge.indianrail.secondslider.CanceledTrainsFragment;
import tech.pelviro.merge.indianrail.secondslider.DivertedTrainsFragment;
import tech.pelviro.merge.indianrail.secondslider.RescheduledTrainFragment;
import tech.pelviro.merge.indianrail.secondslider.SeatMap;
import tech.pelviro.merge.indianrail.secondslider.TrainInfoFragment;
import tech.pelviro.merge.indianrail.secondslider.TrainList;
import tech.pelviro.merge.indianrail.secondslider.Train_Details;

/**
 * The README's start command: the app starts from the manifest's launcher activity on PNR Status,
 * and each drawer row that has a screen opens it.
 */
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnPnrStatusAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof PnrStatusFragment);
        // The title comes from the first entry of first_drawer_items, set by the initial show.
        assertEquals("PNR Status", main.getTitle().toString());

        Class<?>[] mainScreens = {PnrStatusFragment.class, TrainLiveStatusFragment.class,
                SeatAvailabilityFragment.class, TrainsBetweenFragment.class,
                FareCalculatorFragment.class, BookTicketsFragment.class, TrainLocator.class};
        ListView first = (ListView) main.findViewById(R.id.first_drawer);
        // Seven rows, one per mainScreen case; the loop below opens each in turn on the same
        // activity.
        assertEquals(7, first.getAdapter().getCount());
        for (int row = 0; row < mainScreens.length; row++) {
            assertSame(mainScreens[row], openRow(main, R.id.first_drawer, row).getClass());
            // Each title must equal the row's own label, which catches an array out of step with
            // mainScreen.
            assertEquals(first.getAdapter().getItem(row), main.getTitle().toString());
        }

        ListView second = (ListView) main.findViewById(R.id.second_drawer);
        ListAdapter menu = second.getAdapter();
        String[] labels = {"Cancelled", "Diverted", "Rescheduled", "Train Info", "Station Details",
                "Seat Map", "Food Price", "More Apps", "About Us"};
        int[] icons = {R.drawable.icon_cancelled, R.drawable.icon_diverted,
                R.drawable.icon_rescheduled, R.drawable.icon_traininfo,
                R.drawable.icon_stationdetails, R.drawable.icon_seatmap, R.drawable.icon_foodprice,
                R.drawable.icon_moreapps, R.drawable.icon_aboutus};
        // Nine MenuAdapter rows, though the click switch handles only rows 0 to 3 and 5.
        assertEquals(9, menu.getCount());
        for (int row = 0; row < labels.length; row++) {
            View view = menu.getView(row, null, second);
            assertEquals(labels[row], text(view, R.id.menu_name));
            // The icon is checked through the drawable's source resource, since menu_icon holds it
            // as its background.
            assertEquals(icons[row], shadowOf(view.findViewById(R.id.menu_icon).getBackground())
                    .getCreatedFromResId());
        }
        Class<?>[] secondScreens = {CanceledTrainsFragment.class, DivertedTrainsFragment.class,
                RescheduledTrainFragment.class, TrainInfoFragment.class};
        for (int row = 0; row < secondScreens.length; row++) {
            // Rows 0 to 3 each replace the content with their fragment; row 5 is left out because
            // it opens a dialog instead.
            assertSame(secondScreens[row], openRow(main, R.id.second_drawer, row).getClass());
        }
        // Station Details has no screen: the one shown stays.
        Fragment shown = openRow(main, R.id.second_drawer, 3);
        // Row 3 first puts a Train Info instance in the frame, so getting that same object back
        // shows that row 4 committed nothing.
        assertSame(shown, openRow(main, R.id.second_drawer, 4));
    }

    @Test
    public void theActionBarTogglesTheFirstDrawer() throws Exception {
        MainActivity main = start();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Goes straight to onOptionsItemSelected with the home id, as a tap on the action bar's
        // home button would.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer slides in frame by frame, as it is drawn.
        for (int frame = 0; frame < 30; frame++) {
            // Thirty frames of 20 ms give 600 ms of looper time, and computeScroll moves the slide
            // on each frame since nothing draws here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        // The toggle drives only the start drawer, so the second drawer stays hidden.
        assertFalse(drawer.isDrawerVisible(GravityCompat.END));
    }

    /** Each date picker outlives a rotation, and fills the field of the screen that comes back. */
    @Test
    public void datePickersSurviveRotation() {
        // One field per row from 1 to 4; two of the layouts reuse editText4.
        int[] fields = {R.id.editText2, R.id.editText4, R.id.date, R.id.editText4};
        // Row 1 expects year-month-day and the other three day-month-year, all with dashes.
        String[] shown = {"2027-03-05", "05-03-2027", "05-03-2027", "05-03-2027"};
        for (int row = 1; row <= 4; row++) {
            // A fresh activity each turn, so one row's restored state cannot reach the next.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            click(openRow(main.get(), R.id.first_drawer, row), R.id.imageView1);
            // recreate destroys the activity while the picker is open and rebuilds it from saved
            // state, so the picker must come back and write into the new screen's field.
            main.recreate();
            idle();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month index 2 is March, the month in the expected strings.
            picker.updateDate(2027, 2, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Fragment screen = main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(shown[row - 1], text(screen.getView(), fields[row - 1]));
        }
    }

    /** Every detail screen's up arrow closes it. */
    @Test
    public void eachDetailScreenClosesOnItsUpArrow() {
        Class<?>[] screens = {Pnr_Details.class, Msg_Detals.class, LiveStatus.class,
                Seat_Availability_Details.class, TBSDetails.class, FareCalculatorDetails.class,
                TrainList.class, Train_Details.class, SeatMap.class};
        // One intent carries every extra that any detail screen reads, as empty JSON objects and
        // empty lists, so each screen can be created; Train_Details then shows empty days and
        // classes.
        Intent in = new Intent().putExtra("jsonScript", "{}").putExtra("json", "{}")
                .putExtra("jsondata", "{}").putExtra("response", "{}").putExtra("key", "sleeper")
                .putStringArrayListExtra("days", new ArrayList<String>())
                .putStringArrayListExtra("classes", new ArrayList<String>());
        for (Class<?> screen : screens) {
            // new Intent(in) copies the shared extras, and setClassName points the copy at this
            // screen.
            @SuppressWarnings("unchecked")
            Activity detail = Robolectric.buildActivity((Class<? extends Activity>) screen,
                    new Intent(in).setClassName(RuntimeEnvironment.getApplication(), screen.getName()))
                    .setup().get();
            shadowOf(detail).clickMenuItem(android.R.id.home);
            // isFinishing holds once finish() has run from the home branch; the class name labels
            // a failure.
            assertTrue(screen.getName(), detail.isFinishing());
        }
    }
}
