/*
 * Shared base for the app's Robolectric tests: it starts the launcher activity as a device would
 * and offers helpers that tap, type, pick and read views. Robolectric's main looper only advances
 * when told, so every helper that triggers UI work calls idle() before returning. waitFor also
 * sleeps in real time, so replies arriving on other threads have time to land. Being abstract, the
 * class runs no tests itself; each subclass inherits the class setup.
 */
package tech.pelviro.merge.indianrail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import railstandin.RailServer;

/**
 * Starts the app as its launcher does, with the rail stand-in serving, and works it as a user
 * would: drawer rows, fields, buttons, date pickers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The rail stand-in's today, in India's time, as the dates that it answers for. */
    static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Kolkata"));

    @BeforeClass
    public static void startRailStandIn() throws Exception {
        // Runs once per test class, before the first test of that class.
        RailServer.start();
    }

    static MainActivity start() throws Exception {
        // The launch intent is resolved from the manifest through the package manager, so the test
        // starts whichever activity is declared as launcher; the cast below fails if that is not
        // MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tech.pelviro.merge.indianrail");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class
                .forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible. idle then runs the initial fragment commit, which is asynchronous.
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        return main;
    }

    /** Lets the main looper run what is due, and a layout frame. */
    static void idle() {
        // Advances the paused looper's clock by 20 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Clicks a row of a drawer's list and returns the screen that it opened. */
    static Fragment openRow(MainActivity main, int drawer, int row) {
        ListView list = (ListView) main.findViewById(drawer);
        // A null view, with position and id both set to row, reaches the list's item click
        // listener as a real tap would.
        list.performItemClick(null, row, row);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static Fragment open(int row) throws Exception {
        return openRow(start(), R.id.first_drawer, row);
    }

    static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(android.R.id.content), id);
    }

    static void select(Fragment screen, int spinner, int position) {
        ((Spinner) screen.getView().findViewById(spinner)).setSelection(position);
        idle();
    }

    /** The rows of a list, each row's text lines joined by "|". */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each item; a two-line fare
            // row comes out as "Sleeper (SL)|Fare: Rs. 300||".
            sb.append(lines(list.getAdapter().getView(i, null, list))).append("\n");
        }
        return sb.toString();
    }

    static String lines(View view) {
        // Depth-first: every TextView, buttons and edit fields included, adds its text and a bar,
        // and other views add only what their children give.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(lines(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits until the list shows rows, and returns them. */
    static String waitForRows(final ListView list) throws Exception {
        // Returning null while the adapter is empty tells waitFor to keep waiting.
        return waitFor(() -> list.getAdapter().getCount() > 0 ? rows(list) : null);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        idle();
    }

    /** Taps the calendar icon and picks the date in the picker. */
    static void pickDate(Fragment screen, LocalDate date) {
        click(screen, R.id.imageView1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate's count from 1, so March, month 3, is
        // passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits in short steps, the main looper running, until the condition holds. */
    static <T> T waitFor(Callable<T> what) throws Exception {
        // Up to 200 tries with a 50 ms sleep each, about ten seconds of real time, while the
        // looper clock moves 20 ms per try.
        for (int i = 0; i < 200; i++) {
            idle();
            T found = what.call();
            // Any non-null value other than Boolean.FALSE ends the wait, so the same method serves
            // boolean conditions and lookups of an object.
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** Waits for the screen that the activity starts, and opens it with the intent that it got. */
    static <A extends Activity> A waitForScreen(final Activity from, Class<A> screen) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue and gives null until
        // something is started.
        Intent in = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull(in.getComponent());
        if (!in.getComponent().getClassName().equals(screen.getName())) {
            fail("started " + in.getComponent().getClassName());
        }
        // Robolectric records started activities but does not launch them, so the screen is built
        // here from the captured intent.
        A opened = Robolectric.buildActivity(screen, in).setup().get();
        idle();
        return opened;
    }
}
