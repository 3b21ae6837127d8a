/*
 * Robolectric tests of the secondary screens: the history tab and its day list, the permission
 * list, the settings sort and delete dialogs, the hidden terminal, and the contacts refresh.
 * located() stores a fix at a chosen hour of a day some days back. Its longitude is "20.4"
 * followed by the hour, so hour 8 gives 20.48 and hour 9 gives 20.49. tab() selects a pager tab,
 * lets it settle and lays it out at 1080 by 1920 so its lists have clickable children.
 */
package rs.synevan.way;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import rs.synevan.way.activities.ChangePermission;
import rs.synevan.way.activities.HistoryActivity;
import rs.synevan.way.activities.LocationRequestReceivedActivity;
import rs.synevan.way.activities.MainActivity;
import rs.synevan.way.activities.RefreshActivity;
import rs.synevan.way.room.PersonPermission;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.structures.list.ContactsCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends WayTestBase {

    private void located(String name, int daysAgo, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -daysAgo);
        time.set(Calendar.HOUR_OF_DAY, hour);
        ReceivedLocation location = new ReceivedLocation();
        location.name = name;
        location.messageSentTime = new Date();
        location.locationTime = time.getTime();
        location.latitude = "44.81";
        location.longitude = "20.4" + hour;
        db().getQueryModelDao().insert(location);
    }

    private View tab(MainActivity activity, int position) {
        activity.mViewPager.setCurrentItem(position);
        idle();
        View tab = activity.mViewPager.getChildAt(position);
        tab.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 1080, 1920);
        return tab;
    }

    @Test
    public void historyListsThePersonsLocationsOfTheChosenDay() {
        // Ana has fixes at 8 and 9 today and one yesterday, and Jovan has one today. Only Ana's
        // two from today are expected.
        located("Ana", 0, 8);
        located("Ana", 0, 9);
        located("Ana", 1, 9);
        located("Jovan", 0, 9);
        View history = tab(startMain(), 2);

        ((RecyclerView) history.findViewById(R.id.rec)).getChildAt(0).performClick();
        history.findViewById(R.id.btn).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("Ana", opened.getStringExtra("person"));
        ListView lines = (ListView) ((ViewGroup) Robolectric.buildActivity(HistoryActivity.class, opened).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, lines.getAdapter().getCount());
        // The 8 o'clock fix, longitude 20.48, comes first.
        assertTrue(lines.getAdapter().getItem(0).toString().contains("44.81, 20.48"));
    }

    @Test
    public void historyWithNoPersonChosenOnlyShowsAToast() {
        // Pressing the button with no person chosen only shows a toast and opens nothing.
        tab(startMain(), 2).findViewById(R.id.btn).performClick();

        assertEquals(app.getString(R.string.select_person_from_a_list_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void permissionSwitchedOffMakesTheNextRequestAsk() throws Exception {
        // An ALWAYS_SHARE row shows as checked. Clicking it switches the row to ASK, so the next
        // request opens the asking screen.
        db().getPersonPermissionDao().insert(new PersonPermission("+381643333333", PersonPermission.ALWAYS_SHARE));
        ListView permissions = (ListView) ((ViewGroup) Robolectric.buildActivity(ChangePermission.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(permissions.isItemChecked(0));

        permissions.performItemClick(null, 0, 0);
        receiveSms("+381643333333", "===R;9");

        assertEquals(PersonPermission.ASK, db().getPersonPermissionDao().getPerson("+381643333333").get(0).type);
        assertEquals(LocationRequestReceivedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSortAndDeleteDialogsStoreTheChoiceAndShowIt() {
        View settings = tab(startMain(), 3);

        settings.findViewById(R.id.relSort).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        settings.findViewById(R.id.relDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        // The 1 and 30 here are only fallbacks for a missing key.
        assertEquals(3, Prefs.getInt("sortop", 1));
        assertTrue(((TextView) settings.findViewById(R.id.txtSortPer)).getText().toString().endsWith(app.getString(R.string.by_loca_fetch)));
        assertEquals(15, Prefs.getInt("del opt", 30));
        assertTrue(((TextView) settings.findViewById(R.id.txtOlderThen)).getText().toString().endsWith(" 15 days"));
    }

    @Test
    public void adminCodeRevealsTheTerminalThatTheMainScreenShows() {
        View settings = tab(startMain(), 3);
        // The terminal stays hidden through every step until the third btn2 press completes the
        // sequence.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.btn1).performClick();
            assertEquals(View.GONE, settings.findViewById(R.id.relTerminal).getVisibility());
            settings.findViewById(R.id.btn2).performClick();
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relTerminal).getVisibility());
        // The checkbox makes the main screen show the terminal. A newly started main screen then
        // displays the added line.
        settings.findViewById(R.id.cbTerminal).performClick();
        app.addNewLineToTerminal("13:00 - RECEIVED\n");

        TextView terminal = startMain().findViewById(R.id.txtTerminal);

        assertEquals(View.VISIBLE, terminal.getVisibility());
        assertEquals("13:00 - RECEIVED\n", terminal.getText().toString());
    }

    @Test
    public void refreshReadsTheContactsAgain() {
        tab(startMain(), 3).findViewById(R.id.relRefresh).performClick();
        // The list is cleared so the count of 2 can only come from the refresh activity reading
        // the contacts again.
        ContactsCollection.getStreamInstance().getList().clear();

        Intent refresh = shadowOf(app).getNextStartedActivity();
        assertEquals(RefreshActivity.class.getName(), refresh.getComponent().getClassName());
        RefreshActivity done = Robolectric.buildActivity(RefreshActivity.class, refresh).setup().get();

        assertEquals(2, ContactsCollection.getStreamInstance().getTotalSize());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }
}
