/*
 * Exercises the features that lean on platform services: a location fix turned into an address and
 * a map camera, the SMS enquiry and its confirmation dialog, speech input, the share chooser, the
 * booking WebView's buttons, and the PNR history table. Each test drives a screen through its
 * views, then inspects what the shadow of the platform service recorded. The class-level config
 * replaces Geocoder with StationGeocoder.
 */
package tech.pelviro.merge.indianrail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import tech.pelviro.merge.indianrail.database.RailwayDatabase;

/**
 * Share, PNR status by SMS, voice input, Book Tickets and the Train Locator, which go through the
 * phone's own services, and the saved PNRs.
 */
@Config(shadows = DeviceJobsTest.StationGeocoder.class)
public class DeviceJobsTest extends AppTest {

    /** The phone's geocoder, knowing the one place where the test puts the train. */
    @Implements(Geocoder.class)
    public static class StationGeocoder {
        /**
         * Takes the place of Geocoder.getFromLocation in every test of this class.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address kota = new Address(Locale.getDefault());
            kota.setAddressLine(0, "Kota Junction");
            kota.setAddressLine(1, "Kota");
            kota.setAddressLine(2, "Rajasthan");
            // Only the exact coordinates of the test's fix match. This works because the doubles
            // set on the Location come back unchanged; any other point yields no address.
            return latitude == 25.2 && longitude == 75.85 ? Arrays.asList(kota) : new ArrayList<Address>();
        }
    }

    @Test
    public void trainLocatorShowsEachFixOnTheMap() throws Exception {
        Fragment locator = open(6);
        LocationManager lm = (LocationManager) locator.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Enabling the provider comes before the toast check, which expects the locator to have
        // reacted to it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle();
        assertEquals("connected", toast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2);
        fix.setLongitude(75.85);
        shadowOf(lm).simulateLocation(fix);
        idle();
        // The three address lines are joined with a comma and a space.
        assertEquals("Kota Junction, Kota, Rajasthan", text(locator.getView(), R.id.textView2));
        Fragment map = locator.getChildFragmentManager().findFragmentById(R.id.map);
        // The map child fragment's view is read as a TextView listing camera and markers, so the
        // expected string carries the fix's coordinates and the zoom.
        assertEquals("Camera: 25.2,75.85 zoom 10.0\nMarker \"Train current location\" at 25.2,75.85",
                ((TextView) map.getView()).getText().toString());
    }

    static Fragment pnrBySms(String pnr) throws Exception {
        // Cleared first, so that only a message sent by this test is seen.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        Fragment screen = open(0);
        // Picks the SMS option before the number is typed, so the check button takes the SMS path
        // and shows the confirmation dialog.
        screen.getView().findViewById(R.id.sms).performClick();
        type(screen, R.id.pnrNumber_p01, pnr);
        click(screen, R.id.checkPNRButton);
        return screen;
    }

    @Test
    public void pnrBySmsSendsTo139AndSaysSo() throws Exception {
        Fragment screen = pnrBySms("4512345678");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping Yes on the confirmation dialog is what sends; the message text is "PNR "
        // followed by the number.
        confirm.findViewById(R.id.yes).performClick();
        idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("139", sent.getDestinationAddress());
        assertEquals("PNR 4512345678", sent.getText());
        assertFalse(confirm.isShowing());
        // After sending, Msg_Detals must be the next activity started.
        waitForScreen(screen.getActivity(), Msg_Detals.class);
    }

    @Test
    public void pnrBySmsCancelledSendsNothing() throws Exception {
        Fragment screen = pnrBySms("4512345678");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping No closes the dialog without sending a message or starting a screen.
        confirm.findViewById(R.id.no).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertNull(shadowOf(screen.getActivity()).getNextStartedActivity());
    }

    /** Taps the mic, and the recognizer answers with what was said. */
    static void say(Fragment screen, String spoken) {
        click(screen, R.id.mic);
        Activity activity = screen.getActivity();
        // The mic tap must start speech recognition for a result, which the shadow captures
        // without running.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Results are listed best first, so the decoy "other" in second place checks that the
        // screen takes only the first.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList(spoken, "other")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, heard);
        idle();
    }

    @Test
    public void voiceInputFillsTheField() throws Exception {
        MainActivity main = start();
        Fragment pnr = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        say(pnr, "45 1234 5678");
        // The spoken spaces are removed: "45 1234 5678" becomes "4512345678".
        assertEquals("4512345678", text(pnr.getView(), R.id.pnrNumber_p01));
        // The same activity then moves to Live Status, so voice input is checked on a second
        // screen with a different field.
        Fragment live = openRow(main, R.id.first_drawer, 1);
        say(live, "12 951");
        assertEquals("12951", text(live.getView(), R.id.editText1));
    }

    @Test
    public void voiceInputWithoutARecognizer() throws Exception {
        // With activity checking on, starting an intent that nothing resolves throws, as no
        // recognizer is registered; the screen must catch this and toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Fragment pnr = open(0);
        click(pnr, R.id.mic);
        assertEquals("Ops! Your device doesn't support Speech to Text", toast());
    }

    @Test
    public void shareOffersTheShownStatus() throws Exception {
        Fragment pnr = open(0);
        type(pnr, R.id.pnrNumber_p01, "4512345678");
        click(pnr, R.id.checkPNRButton);
        final Pnr_Details details = waitForScreen(pnr.getActivity(), Pnr_Details.class);
        // The details screen fills passengerData after its reply, so the wait ends once that text
        // is non-empty.
        waitFor(() -> !text(details, R.id.passengerData).isEmpty());
        details.findViewById(R.id.shareButton).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, and the shared text is the status on
        // screen.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String status = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(status, status.startsWith("Pnr No: 4512345678\nDate of Journey: "));
        assertTrue(status, status.endsWith("Passenger 2   CNF B2 32      CNF B2 32\n"));
    }

    @Test
    public void bookTicketsBrowsesTheBookingPage() throws Exception {
        Fragment book = open(5);
        WebView web = (WebView) book.getView().findViewById(R.id.webView1);
        String start = "https://www.services.irctc.co.in/mobile";
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        // The user followed a link from the start page.
        shadowOf(web).pushEntryToHistory(start);
        shadowOf(web).pushEntryToHistory(start + "/login");
        // The pushed entries give the view a two-page history, so back and forward each have a
        // step to take.
        web.loadUrl(start + "/login");
        click(book, R.id.back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        click(book, R.id.front);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        click(book, R.id.reload);
        assertEquals("Reloading..", toast());
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        click(book, R.id.stop);
        assertEquals("Loading Terminated..", toast());
    }

    @Test
    public void savedPnrsAreListedAndDeleted() {
        // Works on the database directly, with no screen involved, using the application as
        // context.
        RailwayDatabase rdb = new RailwayDatabase(RuntimeEnvironment.getApplication());
        rdb.open();
        rdb.savePNR("4512345678");
        rdb.savePNR("2345678901");
        Cursor c = rdb.retrievePnr();
        assertEquals(2, c.getCount());
        c.moveToLast();
        // moveToLast reaches the second number saved, so rows come back in saving order and column
        // 1 holds the number.
        assertEquals("2345678901", c.getString(1));
        c.close();
        rdb.deletePNR();
        c = rdb.retrievePnr();
        // deletePNR takes no number and leaves no rows, clearing the whole history.
        assertEquals(0, c.getCount());
        c.close();
    }
}
