/*
 * Opens rows of the second drawer and follows them to their screens. Row 3 searches trains by a
 * name or number, lists the matches in TrainList and opens Train_Details for a tapped train. Row 5
 * shows a dialog of classes whose pick opens SeatMap with that class's images.
 */
package tech.pelviro.merge.indianrail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import tech.pelviro.merge.indianrail.secondslider.SeatMap;
import tech.pelviro.merge.indianrail.secondslider.TrainList;
import tech.pelviro.merge.indianrail.secondslider.Train_Details;

/**
 * Train Info and Seat Map, from the second drawer to their screens.
 */
public class SecondDrawerTest extends AppTest {

    @Test
    public void trainInfoFindsATrainAndShowsItsDetails() throws Exception {
        Fragment search = openRow(start(), R.id.second_drawer, 3);
        // Part of a name is enough; the list shows name and number of the single match.
        type(search, R.id.editText1, "Howrah");
        click(search, R.id.button1);
        final TrainList list = waitForScreen(search.getActivity(), TrainList.class);
        final ListView trains = (ListView) list.findViewById(R.id.listView1);
        assertEquals("Howrah Rajdhani Express|12301|\n", waitForRows(trains));
        // performItemClick on position 0 with a null view acts as a tap on the first train.
        trains.performItemClick(null, 0, 0);
        // Train_Details is started from the TrainList activity, so the wait watches list, not the
        // main activity.
        Train_Details details = waitForScreen(list, Train_Details.class);
        assertEquals("Train No: 12301", text(details, R.id.textView1));
        assertEquals("Train Name: Howrah Rajdhani Express", text(details, R.id.textView2));
        assertEquals("Runs on: Mon Tue Wed Thu Sat Sun", text(details, R.id.textView3));
        assertEquals("Classes: 1A 2A 3A", text(details, R.id.textView4));
    }

    @Test
    public void trainInfoForAnUnknownTrain() throws Exception {
        Fragment search = openRow(start(), R.id.second_drawer, 3);
        type(search, R.id.editText1, "99999");
        click(search, R.id.button1);
        // An unknown number leaves the search screen in place and answers with a toast.
        assertEquals("No trains found!! please check your input...", waitFor(() -> toast()));
    }

    @Test
    public void seatMapShowsThePickedClass() throws Exception {
        MainActivity main = start();
        // This row brings up an AlertDialog of six classes, not a fragment.
        openRow(main, R.id.second_drawer, 5);
        AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, classes.getListView().getAdapter().getCount());
        // Item 4 is Executive AC Chair Car; its two images must be built from the ecc and colorecc
        // drawables.
        shadowOf(classes).clickOnItem(4);
        SeatMap map = waitForScreen(main, SeatMap.class);
        assertEquals("Executive AC Chair Car", text(map, R.id.textView1));
        assertEquals(R.drawable.ecc,
                shadowOf(map.findViewById(R.id.imageView1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.colorecc,
                shadowOf(map.findViewById(R.id.imageView2).getBackground()).getCreatedFromResId());
    }
}
