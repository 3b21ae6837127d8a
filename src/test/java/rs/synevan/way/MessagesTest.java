/*
 * Tests of incoming and outgoing texts. A "===R;" text stores a Request, queues its key and opens
 * the asking screen; it also posts a notification whose tap opens that same screen. A repeated
 * request with the same phone and id opens nothing more. A "===A;" text for a pending row fills in
 * that row and opens the received-location screen. Texts without the app's prefix change nothing,
 * and an unreadable time is stored as 0.
 */
package rs.synevan.way;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import rs.synevan.way.activities.LocationReceivedActivity;
import rs.synevan.way.activities.LocationRequestReceivedActivity;
import rs.synevan.way.messaging.SmsSender;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.room.Request;
import rs.synevan.way.structures.queue.RequestsQueue;
import rs.synevan.way.utils.Statuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends WayTestBase {
    private static final String PHONE = "+381643333333";

    @Test
    public void requestFromUnknownContactOpensRequestScreenAndNotifies() throws Exception {
        receiveSms(PHONE, "===R;7");

        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationRequestReceivedActivity.class.getName(), screen.getComponent().getClassName());
        Request stored = db().getRequestDao().getAllRequests().get(0);
        assertEquals(7, stored.requesterId);
        // The screen receives the row key, while requester id 7 stays in the row.
        assertEquals(String.valueOf(stored.id), screen.getStringExtra("id"));
        assertEquals(PHONE, screen.getStringExtra("phone"));
        assertTrue(RequestsQueue.getStreamInstance().has(stored.id));
        // location notifications are on unless the settings tab turns them off
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent is what the notification's tap would start. Building the activity from
        // it checks that path end to end.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        TextView asks = Robolectric.buildActivity(LocationRequestReceivedActivity.class, tapped).setup().get().findViewById(R.id.txtPhone);
        assertTrue(asks.getText().toString().startsWith(PHONE));

        // The same phone and requester id must not queue or ask a second time.
        receiveSms(PHONE, "===R;7"); // the same request again

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, RequestsQueue.getStreamInstance().getTotalSize());
    }

    private ReceivedLocation pendingRow() {
        // This stores a pending row for Ana and texts "===R;" plus its key.
        new SmsSender(app).sendRequest(PHONE, "Ana", null);
        return db().getQueryModelDao().getAllQuerisByTime().get(0);
    }

    @Test
    public void answerTurnsPendingRowAnsweredAndShowsIt() throws Exception {
        ReceivedLocation row = pendingRow();
        assertEquals("===R;" + row.id, lastSms().getText());

        // Field order after the key: latitude, longitude, accuracy 12, then 5 (stored in column6
        // and shown as km/h), fix time, and battery 80 (stored in column7).
        receiveSms(PHONE, "===A;" + row.id + ";44.81;20.46;12;5;1700000000000;80");

        ReceivedLocation answered = db().getQueryModelDao().getById(row.id).get(0);
        assertEquals(Statuses.ANSWER_RECEIVED, answered.status);
        assertEquals("44.81", answered.latitude);
        assertEquals("20.46", answered.longitude);
        assertEquals(12, (int) answered.accuraccy);
        assertEquals(5, answered.column6);
        assertEquals(80, answered.column7);
        assertEquals(1700000000000L, answered.locationTime.getTime());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationReceivedActivity.class.getName(), screen.getComponent().getClassName());
        LocationReceivedActivity shown = Robolectric.buildActivity(LocationReceivedActivity.class, screen).setup().get();
        String text = ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // The text is passed as the assertion message so a failure shows what was displayed.
        assertTrue(text, text.startsWith("Ana\n44.81, 20.46\n") && text.endsWith("±12 m, 5 km/h, battery 80%"));
    }

    @Test
    public void textThatIsNotTheAppsChangesNothing() throws Exception {
        ReceivedLocation row = pendingRow();

        // The text has ';'-separated fields like an answer but lacks the app's prefix.
        receiveSms(PHONE, "See you at 7;44.81;20.46");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Statuses.PENDING, db().getQueryModelDao().getById(row.id).get(0).status);
        assertTrue(db().getRequestDao().getAllRequests().isEmpty());
    }

    @Test
    public void answerWithBadTimeIsStoredWithoutIt() throws Exception {
        ReceivedLocation row = pendingRow();

        receiveSms(PHONE, "===A;" + row.id + ";44.81;20.46;12;5;noon;80");

        ReceivedLocation answered = db().getQueryModelDao().getById(row.id).get(0);
        assertEquals(Statuses.ANSWER_RECEIVED, answered.status);
        // "noon" cannot be read as a time, so the fix time is stored as 0 and the screen still
        // opens.
        assertEquals(0L, answered.locationTime.getTime());
        assertEquals(LocationReceivedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
