/*
 * Robolectric tests of the main screen. They cover its tabs, the pruning of old rows on start, the
 * new-request contact picker, the requests list with its sort and search, and the details dialog
 * with its map and resend actions. row() inserts a pending received location sent a given number
 * of days ago and keeps its key. layOut() measures and lays a view out so a RecyclerView creates
 * clickable children. requestsTab() selects tab 1 and lays it out.
 */
package rs.synevan.way;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rs.synevan.way.activities.MainActivity;
import rs.synevan.way.adapters.StatusesAdapter;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.structures.list.ContactsCollection;
import rs.synevan.way.structures.map.HashMapMarkers;
import rs.synevan.way.utils.Statuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends WayTestBase {

    @Before
    public void loadInPlace() {
        // AsyncTask work runs immediately on the calling thread, so database loads finish before
        // the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ReceivedLocation row(String name, String phone, int daysAgo) {
        ReceivedLocation location = new ReceivedLocation();
        location.name = name;
        location.phone = phone;
        location.status = Statuses.PENDING;
        // 86400000 ms is one day. Example: 31 days ago is 2678400000 ms back.
        location.messageSentTime = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
        // The generated key is stored back so later updates hit this row.
        location.id = (int) db().getQueryModelDao().insert(location);
        return location;
    }

    private static View layOut(View view) {
        // The height is only an upper bound, so lists wrap their content. Without measure and
        // layout a RecyclerView has no child views to click.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private RecyclerView requestsTab(MainActivity activity) {
        // idle() lets the pager attach the selected fragment's view before it is looked up.
        activity.mViewPager.setCurrentItem(1);
        idle();
        return (RecyclerView) layOut(activity.mViewPager.getChildAt(1)).findViewById(R.id.rec);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (ReceivedLocation row : ((StatusesAdapter) list.getAdapter()).getList()) {
            names.add(row.name);
        }
        return names;
    }

    @Test
    public void startsOnFourTabsWithContactsOldRowsGoneAndAdShown() {
        // Rows 31 and 29 days old fall on either side of a 30-day age. The test expects only the
        // 31-day row to be gone.
        row("Old", "+381640000000", 31);
        row("Ana", "+381641111111", 29);

        MainActivity activity = startMain();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Settings", tabs.getTabAt(3).getText());
        assertEquals(2, ContactsCollection.getStreamInstance().getTotalSize());
        assertTrue(ContactsCollection.getStreamInstance().isAllContactsFetched());
        assertEquals(Arrays.asList("Ana"), db().getQueryModelDao().getAllNames());
        activity.mViewPager.setCurrentItem(3);
        idle();
        TextView adTitle = activity.mViewPager.getChildAt(3).findViewById(R.id.relNativeAd).findViewById(R.id.native_ad_title);
        assertEquals("Placeholder ad", adTitle.getText().toString());
    }

    @Test
    public void tabChosenBeforeTheFirstLayoutIsShownWhenItsViewExists() {
        // The tab is chosen after create but before start and first layout. The test checks that
        // its view still appears with its content.
        ActivityController<MainActivity> settings = Robolectric.buildActivity(MainActivity.class).create();
        settings.get().mViewPager.setCurrentItem(3);
        settings.start().postCreate(null).resume().visible();
        idle();
        TextView adTitle = settings.get().findViewById(R.id.native_ad_title);
        assertEquals("Placeholder ad", adTitle.getText().toString());

        ActivityController<MainActivity> requests = Robolectric.buildActivity(MainActivity.class).create();
        requests.get().mViewPager.setCurrentItem(1);
        requests.start().postCreate(null).resume().visible();
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the container id and
        // position. This one is the requests tab, where the ad block is hidden.
        View tab = requests.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1").getView();
        assertEquals(View.GONE, tab.findViewById(R.id.relNativeAd).getVisibility());
    }

    @Test
    public void contactPickedOnMainScreenIsSentARequest() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btnNewRequest).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.et)).setText("jov");
        RecyclerView contacts = (RecyclerView) layOut(picker.findViewById(R.id.rec));

        assertEquals(1, contacts.getAdapter().getItemCount());
        contacts.getChildAt(0).performClick();

        ReceivedLocation row = db().getQueryModelDao().getAllQuerisByTime().get(0);
        assertEquals("Jovan", row.name);
        assertEquals(Statuses.PENDING, row.status);
        assertEquals("+381642222222", lastSms().getDestinationAddress());
        // The request text carries the new row's key after "===R;".
        assertEquals("===R;" + row.id, lastSms().getText());
    }

    @Test
    public void requestsTabListsInChosenOrderAndSearchKeepsMatchingNames() {
        row("Jovan", "+381642222222", 1);
        ReceivedLocation ana = row("Ana", "+381641111111", 2);
        // Only Ana gets a received time. With this sort choice she is expected first, although
        // Jovan was sent more recently.
        ana.messageReceivedTime = new Date();
        db().getQueryModelDao().update(ana);
        row("Marko", "+381643333333", 3);
        Prefs.putInt("sortop", 2);

        MainActivity activity = startMain();
        RecyclerView list = requestsTab(activity);
        assertEquals("Ana", names(list).get(0));

        View tab = activity.mViewPager.getChildAt(1);
        tab.findViewById(R.id.btnSearch).performClick();
        ((EditText) tab.findViewById(R.id.et)).setText("AN");
        assertEquals(Arrays.asList("Ana", "Jovan"), names((RecyclerView) tab.findViewById(R.id.rec)));
    }

    @Test
    public void detailsDialogShowsRowOnMapAndSendsRequestAgain() {
        ReceivedLocation ana = row("Ana", "+381641111111", 1);
        ana.status = Statuses.ANSWER_RECEIVED;
        ana.latitude = "44.81";
        ana.longitude = "20.46";
        ana.locationTime = new Date();
        ana.accuraccy = 12;
        db().getQueryModelDao().update(ana);
        MainActivity activity = startMain();
        RecyclerView list = requestsTab(activity);

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShowOnMap).performClick();

        // Showing a row on the map switches the pager back to tab 0.
        assertEquals(0, activity.mViewPager.getCurrentItem());
        Marker marker = HashMapMarkers.getStreamInstance().getMarker("Ana");
        assertEquals(44.81, marker.getPosition().latitude, 1e-9);
        assertEquals(20.46, marker.getPosition().longitude, 1e-9);
        // The marker snippet includes the stored accuracy of 12 m.
        assertTrue(marker.getSnippet().contains("±12 m"));
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.mSectionsPagerAdapter.getFragment().getView()).getMapAsync(googleMap -> map[0] = googleMap);
        assertEquals(20.46, map[0].getCameraPosition().target.longitude, 1e-9);
        Marker own = map[0].addMarker(new MarkerOptions().title("My location"));
        // The own-location marker is kept apart from the per-person markers.
        HashMapMarkers.getStreamInstance().refreshMyLocation(own);
        assertEquals(own, HashMapMarkers.getStreamInstance().getMyMarker());

        list.getChildAt(0).performClick();
        // Resending stores a new row for the same person. Both the database and the shown list
        // grow to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendRequest).performClick();

        assertEquals("+381641111111", lastSms().getDestinationAddress());
        assertEquals(2, db().getQueryModelDao().getAllQuerisByTime().size());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
