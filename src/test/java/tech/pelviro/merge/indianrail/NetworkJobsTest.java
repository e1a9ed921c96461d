/*
 * Drives each rail query screen end to end: it opens a drawer row, types or picks the fields,
 * clicks submit, then waits for the result activity or toast and compares the shown text with
 * fixed values RailServer yields for dates counted from TODAY. The tests share the helpers and
 * TODAY inherited from AppTest, and they rely on RailServer running. The first tests follow the
 * normal paths. Later ones feed empty, malformed or unknown input, a refused fare, a stopped
 * RailServer and a device with no active network. The test that stops RailServer restarts it in a
 * finally block, so the server runs again whatever its assertions do.
 */
package tech.pelviro.merge.indianrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import railstandin.RailServer;

import tech.pelviro.merge.indianrail.database.RailwayDatabase;

/**
 * PNR status, live status, seat availability, trains between stations, fares and the day lists:
 * each from the drawer, through its screen, to what the rail stand-in computed; then the error
 * paths of those screens.
 */
public class NetworkJobsTest extends AppTest {
    /**
     * Two-digit day and month and a four-digit year, joined by dashes, as the PNR, seat and
     * day-list screens print dates; the live status field is compared against the plain toString
     * form instead.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    @Test
    public void pnrStatusShowsTheBookingAndSavesThePnr() throws Exception {
        // Drawer rows, as these tests use them: 0 PNR, 1 live status, 2 seat availability, 3
        // trains between stations, 4 fare.
        Fragment pnr = open(0);
        type(pnr, R.id.pnrNumber_p01, "2345678901");
        click(pnr, R.id.checkPNRButton);
        // The booking comes back in a separate Pnr_Details activity started from the fragment's
        // host, so the assertions read views of that activity and not of the fragment.
        final Pnr_Details details = waitForScreen(pnr.getActivity(), Pnr_Details.class);
        // The lambda gives null while the passenger text is still empty, so the wait lasts until
        // the rows are filled; only the confirmed berth keeps the same status on both sides.
        String passengers = waitFor(() -> {
            String t = text(details, R.id.passengerData);
            return t.isEmpty() ? null : t;
        });
        assertEquals("Pnr No: 2345678901", text(details, R.id.pnrnumber));
        assertEquals("Train No: 12903", text(details, R.id.trainNumber));
        assertEquals("Train Name: Golden Temple Mail", text(details, R.id.trainName));
        // The journey is two days after TODAY, and the screen must print it in DMY form.
        assertEquals("Date of Journey: " + TODAY.plusDays(2).format(DMY), text(details, R.id.journeyDate));
        assertEquals("Source: Vadodara Junction", text(details, R.id.trainFrom));
        assertEquals("Destination: New Delhi", text(details, R.id.trainTo));
        assertEquals("Boarding Point: Vadodara Junction", text(details, R.id.boardingPoint));
        // Class and chart state share one view, split by a newline.
        assertEquals("Class: SL\nChart Prepared: NO", text(details, R.id.reservType));
        // Booked 30 days ago: each waiting-list place has moved up 30.
        assertEquals("Number       BookedStaus CurrentStaus\n"
                + "Passenger 1   WL 40      WL 10\n"
                + "Passenger 2   WL 41      WL 11\n"
                + "Passenger 3   CNF S4 12      CNF S4 12\n", passengers);
        // The status has room on screen, under the action bar.
        assertTrue(details.findViewById(R.id.pnrnumber).getGlobalVisibleRect(new Rect()));

        // A successful check feeds the number back as the first suggestion in the PNR field and
        // stores it in RailwayDatabase; column 1 of the first row of retrievePnr holds the number.
        AutoCompleteTextView field = (AutoCompleteTextView) pnr.getView().findViewById(R.id.pnrNumber_p01);
        assertEquals("2345678901", field.getAdapter().getItem(0));
        // Reading through a second RailwayDatabase on the same activity shows that the number
        // reached storage and not just the field's adapter.
        RailwayDatabase rdb = new RailwayDatabase(pnr.getActivity());
        rdb.open();
        Cursor saved = rdb.retrievePnr();
        assertTrue(saved.moveToFirst());
        assertEquals("2345678901", saved.getString(1));
        // Closing the cursor keeps it from staying open after the test.
        saved.close();
    }

    @Test
    public void liveStatusShowsEachStop() throws Exception {
        Fragment live = open(1);
        type(live, R.id.editText1, "12951");
        // The live status field shows the picked date in toString form, unlike the DMY form of the
        // seat screen.
        pickDate(live, TODAY.plusDays(1));
        assertEquals(TODAY.plusDays(1).toString(), text(live.getView(), R.id.editText2));
        click(live, R.id.button1);
        LiveStatus status = waitForScreen(live.getActivity(), LiveStatus.class);
        assertEquals("Train has not yet left Mumbai Central", text(status, R.id.textView2));
        ListView stops = (ListView) status.findViewById(R.id.listView1);
        // Each row is compared as its texts joined by '|', one row per line, so splitting on
        // newlines picks out the first stop.
        assertEquals("Stop no: 1|Mumbai Central|Scheduled departure : 17:00|Delay : not arrived|Actual departure : -|",
                rows(stops).split("\n")[0]);
        // Six stops; the last, index 5, is not reached yet, and getCreatedFromResId reports which
        // drawable Robolectric built its status badge from.
        assertEquals(6, stops.getAdapter().getCount());
        View row = stops.getAdapter().getView(5, null, stops);
        assertEquals(R.drawable.notarrived,
                shadowOf(row.findViewById(R.id.status).getBackground()).getCreatedFromResId());
    }

    @Test
    public void seatAvailabilityShowsEachDayInGreenOrRed() throws Exception {
        Fragment seats = open(2);
        type(seats, R.id.editText1, "12951");
        type(seats, R.id.editText2, "Mumbai Central (MMCT)");
        type(seats, R.id.editText3, "New Delhi (NDLS)");
        pickDate(seats, TODAY.plusDays(18));
        // Here the picked date is echoed in DMY form.
        assertEquals(TODAY.plusDays(18).format(DMY), text(seats.getView(), R.id.editText4));
        select(seats, R.id.spinner1, 6); // 3A
        click(seats, R.id.button1);
        Seat_Availability_Details details = waitForScreen(seats.getActivity(), Seat_Availability_Details.class);
        assertEquals("Train No: 12951", text(details, R.id.tv1));
        assertEquals("Source: Mumbai Central", text(details, R.id.tv4));
        assertEquals("Class: Third AC", text(details, R.id.tv6));
        assertEquals("Quota: General Quota", text(details, R.id.tv7));
        ListView days = (ListView) details.findViewById(R.id.listView1);
        // Six days are listed: the first is waitlisted and must be drawn red, the last has seats
        // and must be green, both compared with the R.color values rather than literal colours.
        assertEquals(6, days.getAdapter().getCount());
        TextView full = (TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.availability);
        TextView free = (TextView) days.getAdapter().getView(5, null, days).findViewById(R.id.availability);
        assertEquals("WL 11", full.getText().toString());
        assertEquals(details.getResources().getColor(R.color.Red), full.getCurrentTextColor());
        assertEquals("AVAILABLE 15", free.getText().toString());
        assertEquals(details.getResources().getColor(R.color.Green), free.getCurrentTextColor());
    }

    @Test
    public void trainsBetweenStationsListsTrainsByDeparture() throws Exception {
        Fragment between = open(3);
        type(between, R.id.src, "Mumbai Central (MMCT)");
        type(between, R.id.des, "New Delhi (NDLS)");
        pickDate(between, TODAY.plusDays(3));
        // In this screen 3A is spinner index 3, not 6 as in the seat screen, so class indices hold
        // per screen.
        select(between, R.id.spinner1, 3); // 3A
        click(between, R.id.button1);
        TBSDetails details = waitForScreen(between.getActivity(), TBSDetails.class);
        assertEquals("Mumbai Central - New Delhi", text(details, R.id.textView1));
        // Rows follow departure time at the source, 17:00 before 21:45.
        assertEquals("Mumbai Rajdhani Express|12951|Departure Time at Mumbai Central : 17:00|\n"
                + "Golden Temple Mail|12903|Departure Time at Mumbai Central : 21:45|\n",
                rows((ListView) details.findViewById(R.id.listView1)));
    }

    @Test
    public void fareCalculatorListsEachClassFare() throws Exception {
        Fragment fare = open(4);
        type(fare, R.id.editText1, "12951");
        type(fare, R.id.editText2, "Mumbai Central (MMCT)");
        type(fare, R.id.editText3, "Kota Junction (KOTA)");
        pickDate(fare, TODAY.plusDays(3));
        select(fare, R.id.spinner1, 1); // Tatkal
        click(fare, R.id.submit);
        // The Tatkal adult run and the later general child run check each other: 1591 × 2 × 1.3 =
        // 4136.6, shown as 4136.
        FareCalculatorDetails details = waitForScreen(fare.getActivity(), FareCalculatorDetails.class);
        // 918 km; Tatkal is 1.3 times (base + rate a km).
        assertEquals("First AC (1A)|Fare: Rs. 4136|\nSecond AC (2A)|Fare: Rs. 2452|\nThird AC (3A)|Fare: Rs. 1723|\n",
                rows((ListView) details.findViewById(R.id.listView1)).replace("||", "|"));
        // A child, in the general quota, pays half.
        select(fare, R.id.spinner1, 0);
        // Index 1 of spinner2 is the child entry; train, stations and date typed earlier stay in
        // the fields for the second submit.
        select(fare, R.id.spinner2, 1);
        click(fare, R.id.submit);
        details = waitForScreen(fare.getActivity(), FareCalculatorDetails.class);
        // Collapsing '||' to '|' here, as above, lets an empty text in each row drop out of the
        // comparison.
        assertEquals("First AC (1A)|Fare: Rs. 1591|\nSecond AC (2A)|Fare: Rs. 943|\nThird AC (3A)|Fare: Rs. 663|\n",
                rows((ListView) details.findViewById(R.id.listView1)).replace("||", "|"));
    }

    /**
     * Opens a row of the second drawer on a new start(), picks a day in spinner1 and returns the
     * list's rows once filled; rows 0, 1 and 2 are cancelled, diverted and rescheduled, and day
     * indices 0, 1 and 2 pair with today, yesterday and tomorrow in the tests below.
     */
    static String dayList(int row, int day) throws Exception {
        Fragment list = openRow(start(), R.id.second_drawer, row);
        select(list, R.id.spinner1, day);
        click(list, R.id.button1);
        return waitForRows((ListView) list.getView().findViewById(R.id.listView1));
    }

    @Test
    public void cancelledTrainsOfToday() throws Exception {
        // Both cancellations carry today's date in DMY, in the order the list shows them.
        assertEquals("12903 Golden Temple Mail|Cancelled from Mumbai Central to New Delhi|Date: "
                + TODAY.format(DMY) + "|\n12002 Bhopal Shatabdi Express|Cancelled from Agra Cantt to Bhopal Junction|Date: "
                + TODAY.format(DMY) + "|\n", dayList(0, 0));
    }

    @Test
    public void divertedTrainsOfYesterday() throws Exception {
        assertEquals("12951 Mumbai Rajdhani Express|Diverted between Ratlam Junction and Kota Junction|Date: "
                + TODAY.minusDays(1).format(DMY) + "|\n", dayList(1, 1));
    }

    @Test
    public void rescheduledTrainsOfTomorrow() throws Exception {
        String tomorrow = TODAY.plusDays(1).format(DMY);
        // The new departure falls on the same day that was picked.
        assertEquals("12621 Tamil Nadu Express (Chennai Central - New Delhi)|Rescheduled to " + tomorrow
                + " 23:30|Date: " + tomorrow + "|\n", dayList(2, 2));
    }

    @Test
    public void pnrOfWrongLengthOrUnknown() throws Exception {
        Fragment pnr = open(0);
        type(pnr, R.id.pnrNumber_p01, "12345");
        click(pnr, R.id.checkPNRButton);
        // Checked without any wait, so the length message must be set by the click itself.
        assertEquals("Length of PNR is Invalid.", text(pnr.getView(), R.id.errMsg));
        // Ten digits pass the length check; this number has no booking, so the answer arrives
        // later as a toast.
        type(pnr, R.id.pnrNumber_p01, "1111111111");
        click(pnr, R.id.checkPNRButton);
        assertEquals("Invalid PNR", waitFor(() -> toast()));
    }

    @Test
    public void liveStatusWithEmptyFieldsOrUnknownTrain() throws Exception {
        Fragment live = open(1);
        click(live, R.id.button1);
        // Nothing typed and no date picked: the toast is read at once, with no wait.
        assertEquals("Some fields are empty ...", toast());
        type(live, R.id.editText1, "99999");
        pickDate(live, TODAY);
        click(live, R.id.button1);
        // The lambda waits for a toast that starts with "No", because the earlier empty-fields
        // toast can still be the latest one.
        assertEquals("No trains found!! please check your input...",
                waitFor(() -> toast().startsWith("No") ? toast() : null));
    }

    @Test
    public void liveStatusOfARouteWhoseLastStopHasNoDeparture() throws Exception {
        // LiveStatus is started straight from a JSON extra, with no query, to reach a route whose
        // last stop has schdep "-" and no actdep.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveStatus.class).putExtra("json",
                "{\"position\":\"Train departed from Kota Junction at 04:15, On time\",\"route\":["
                + "{\"no\":1,\"station\":\"Kota Junction\",\"schdep\":\"04:15\",\"status\":\"On time\",\"actdep\":\"04:15\"},"
                + "{\"no\":2,\"station\":\"New Delhi\",\"schdep\":\"-\",\"status\":\"not arrived\"}]}");
        LiveStatus status = Robolectric.buildActivity(LiveStatus.class, in).setup().get();
        // The list is read right after idle(), without waitForRows, so it must be filled by then.
        idle();
        // Only the first stop is listed: the stop whose departure is "-" is left out.
        assertEquals("Stop no: 1|Kota Junction|Scheduled departure : 04:15|Delay : On time|Actual departure : 04:15|\n",
                rows((ListView) status.findViewById(R.id.listView1)));
    }

    @Test
    public void seatAvailabilityWithEmptyFieldsStationNotPickedOrNoTrain() throws Exception {
        Fragment seats = open(2);
        type(seats, R.id.editText2, "Mumbai Central (MMCT)");
        type(seats, R.id.editText3, "New Delhi (NDLS)");
        click(seats, R.id.button1);
        // Train number and date are still empty, so the screen refuses before any query.
        assertEquals("Please fill all the fields.", toast());
        type(seats, R.id.editText1, "12951");
        // A station typed without its "(code)" suffix counts as not picked from the dropdown.
        type(seats, R.id.editText3, "New Delhi");
        pickDate(seats, TODAY.plusDays(3));
        click(seats, R.id.button1);
        assertEquals("Please select station from dropdown", toast());
        // All fields are valid now, but 12951 gives no train towards Howrah Junction, so the
        // refusal comes from the reply.
        type(seats, R.id.editText3, "Howrah Junction (HWH)");
        click(seats, R.id.button1);
        assertEquals("No trains found !! please check your input...",
                waitFor(() -> toast().startsWith("No") ? toast() : null));
    }

    @Test
    public void trainsBetweenStationsWithNoTrain() throws Exception {
        Fragment between = open(3);
        type(between, R.id.src, "Chennai Central (MAS)");
        type(between, R.id.des, "Howrah Junction (HWH)");
        pickDate(between, TODAY.plusDays(3));
        click(between, R.id.button1);
        TBSDetails details = waitForScreen(between.getActivity(), TBSDetails.class);
        // With no train for this pair the details screen still opens and shows only the sorry
        // text.
        assertEquals("Sorry !! No trains found !!", text(details, R.id.textView1));
    }

    @Test
    public void fareThatTheServerRefuses() throws Exception {
        Fragment fare = open(4);
        type(fare, R.id.editText1, "12951");
        // The stations of 12951 are swapped, New Delhi first, and the refusal shows only as a
        // toast.
        type(fare, R.id.editText2, "New Delhi (NDLS)");
        type(fare, R.id.editText3, "Mumbai Central (MMCT)");
        pickDate(fare, TODAY.plusDays(3));
        click(fare, R.id.submit);
        assertEquals("Please check your input !!", waitFor(() -> toast()));
    }

    @Test
    public void whenTheRailServerCannotBeReached() throws Exception {
        // With RailServer stopped, every query fails; the finally block restarts it even when an
        // assertion throws.
        RailServer.stop();
        try {
            Fragment between = open(3);
            type(between, R.id.src, "Mumbai Central (MMCT)");
            type(between, R.id.des, "New Delhi (NDLS)");
            pickDate(between, TODAY.plusDays(3));
            click(between, R.id.button1);
            assertEquals("No trains found !! please check your input...", waitFor(() -> toast()));
            // A failed search must leave no details activity started.
            assertNull(shadowOf(between.getActivity()).getNextStartedActivity());
            // Cancelled, Diverted, Rescheduled: the wait ends, and says why.
            for (int row = 0; row < 3; row++) {
                // Each pass calls start() again and opens the row on that new activity.
                click(openRow(start(), R.id.second_drawer, row), R.id.button1);
                // The progress dialog the click shows is captured, so the wait takes the toast
                // only once that dialog has closed.
                final Dialog wait = ShadowDialog.getLatestDialog();
                assertEquals("Please check your Internet connection !!",
                        waitFor(() -> wait.isShowing() ? null : toast()));
            }
        } finally {
            RailServer.start();
        }
    }

    @Test
    public void withoutNetwork() throws Exception {
        MainActivity main = start();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info on this MainActivity's ConnectivityManager makes the
        // app see no connection before any query.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The PNR screen is already in content_frame after start(), so no drawer row is opened for
        // it.
        Fragment pnr = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        type(pnr, R.id.pnrNumber_p01, "2345678901");
        click(pnr, R.id.checkPNRButton);
        // Read at once: the missing network is caught before a query is tried.
        assertEquals("Internet is not connected", toast());
        Fragment cancelled = openRow(main, R.id.second_drawer, 0);
        click(cancelled, R.id.button1);
        assertEquals("Please check your Internet connection !!", toast());
    }
}
