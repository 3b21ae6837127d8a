/*
 * Robolectric tests of the answering path. A received request text opens the asking screen, a
 * button there decides, and the started answering service sends the reply. The @Before step gives
 * the device a GPS fix and a battery level. assertAnswered then expects exactly these values in
 * the reply text, together with the answered flag on the stored row. receiveRequest and
 * runStartedService each take the next activity or service recorded by the shadow application, so
 * the calls must follow the order the app starts them.
 */
package rs.synevan.way;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import rs.synevan.way.activities.LocationRequestReceivedActivity;
import rs.synevan.way.messaging.MessageFormater;
import rs.synevan.way.room.PersonPermission;
import rs.synevan.way.services.LocationRequestReceivedServcie;
import rs.synevan.way.structures.queue.RequestsQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerTest extends WayTestBase {
    private static final String PHONE = "+381643333333";
    private static final String OTHER_PHONE = "+381653000003";

    @Before
    public void deviceHasLocationAndBattery() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(44.81);
        location.setLongitude(20.46);
        location.setAccuracy(9);
        location.setTime(1700000000000L);
        // This sets the GPS last known location, which the service's newest-fix search picks up.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 65);
    }

    /** Receives request id from phone; gives the screen that asks. */
    private Intent receiveRequest(String phone, String id) throws Exception {
        // A request text is "===R;" followed by the requester's id.
        receiveSms(phone, "===R;" + id);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the button on the screen that asks; gives the key of the request it asked about. */
    private int tap(Intent screen, int button) {
        Robolectric.buildActivity(LocationRequestReceivedActivity.class, screen).setup().get().findViewById(button).performClick();
        // The screen's "id" extra is the stored row's key, not the requester id in the text.
        return Integer.parseInt(screen.getStringExtra("id"));
    }

    private void runStartedService() {
        Intent service = shadowOf(app).getNextStartedService();
        // Checks that the tap started the answering service before running it.
        assertEquals(LocationRequestReceivedServcie.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1 stand in for the system's start call.
        Robolectric.buildService(LocationRequestReceivedServcie.class, service).create().startCommand(0, 1);
    }

    /** The last text is phone's answer to its request id, stored under key. */
    private void assertAnswered(String phone, String id, int key) {
        assertEquals(phone, lastSms().getDestinationAddress());
        MessageFormater answer = new MessageFormater(lastSms().getText());
        assertTrue(answer.isWay() && answer.isAnswer());
        assertEquals(id, answer.getId());
        assertEquals(44.81, Double.parseDouble(answer.getLatitude()), 1e-9);
        assertEquals(20.46, Double.parseDouble(answer.getLongitude()), 1e-9);
        // Accuracy and fix time travel unchanged from the simulated location into the reply.
        assertEquals(9, answer.getAccuraccy());
        assertEquals(1700000000000L, answer.getTime());
        assertEquals(65, answer.getBatteryLevel());
        assertTrue(db().getRequestDao().getById(key).answered);
    }

    @Test
    public void shareOnceAnswersOnlyThatRequestThoughTwoPhonesSentTheSameId() throws Exception {
        // Both phones send id 1. The rows get different keys, so answering one must leave the
        // other untouched.
        Intent first = receiveRequest(PHONE, "1");
        Intent second = receiveRequest(OTHER_PHONE, "1");

        int firstKey = tap(first, R.id.btnShareOnce);
        runStartedService();
        assertAnswered(PHONE, "1", firstKey);
        // Sharing once must not store a permission for the phone.
        assertTrue(db().getPersonPermissionDao().getPerson(PHONE).isEmpty());
        int secondKey = Integer.parseInt(second.getStringExtra("id"));
        assertFalse(db().getRequestDao().getById(secondKey).answered);
        // The second request is still queued under its own key, waiting for its own tap.
        assertTrue(RequestsQueue.getStreamInstance().has(secondKey));

        tap(second, R.id.btnShareOnce);
        runStartedService();
        assertAnswered(OTHER_PHONE, "1", secondKey);
    }

    @Test
    public void alwaysShareAnswersTheNextRequestWithoutAsking() throws Exception {
        // Always share stores an ALWAYS_SHARE permission, which the next request from this phone
        // relies on.
        tap(receiveRequest(PHONE, "7"), R.id.btnAlwaysShare);
        runStartedService();
        assertEquals(PersonPermission.ALWAYS_SHARE, db().getPersonPermissionDao().getPerson(PHONE).get(0).type);

        receiveSms(PHONE, "===R;8");

        // No asking screen opens, so the only way to find the new request is its queued key.
        assertNull(shadowOf(app).getNextStartedActivity());
        int key = RequestsQueue.getStreamInstance().get().peek();
        runStartedService();
        assertAnswered(PHONE, "8", key);
    }

    @Test
    public void refuseSendsNothing() throws Exception {
        tap(receiveRequest(PHONE, "7"), R.id.btnRefuse);

        // Refusing empties the queue, starts no service and sends no text.
        assertTrue(RequestsQueue.getStreamInstance().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(lastSms());
    }
}
