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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerTest extends WayTestBase {
    private static final String PHONE = "+381643333333";

    @Before
    public void deviceHasLocationAndBattery() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(44.81);
        location.setLongitude(20.46);
        location.setAccuracy(9);
        location.setTime(1700000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 65);
    }

    /** Receives request id from PHONE and taps the given button of the screen that asks. */
    private void answerRequest(String id, int button) throws Exception {
        receiveSms(PHONE, "===R;" + id);
        Intent asks = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(LocationRequestReceivedActivity.class, asks).setup().get().findViewById(button).performClick();
    }

    private void runStartedService() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationRequestReceivedServcie.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationRequestReceivedServcie.class, service).create().startCommand(0, 1);
    }

    private void assertAnswered(String id) {
        assertEquals(PHONE, lastSms().getDestinationAddress());
        MessageFormater answer = new MessageFormater(lastSms().getText());
        assertTrue(answer.isWay() && answer.isAnswer());
        assertEquals(id, answer.getId());
        assertEquals(44.81, Double.parseDouble(answer.getLatitude()), 1e-9);
        assertEquals(20.46, Double.parseDouble(answer.getLongitude()), 1e-9);
        assertEquals(9, answer.getAccuraccy());
        assertEquals(1700000000000L, answer.getTime());
        assertEquals(65, answer.getBatteryLevel());
        assertTrue(db().getRequestDao().getById(Integer.parseInt(id)).answered);
    }

    @Test
    public void shareOnceAnswersWithTheDeviceLocation() throws Exception {
        answerRequest("7", R.id.btnShareOnce);
        runStartedService();

        assertAnswered("7");
        assertTrue(db().getPersonPermissionDao().getPerson(PHONE).isEmpty());
    }

    @Test
    public void alwaysShareAnswersTheNextRequestWithoutAsking() throws Exception {
        answerRequest("7", R.id.btnAlwaysShare);
        runStartedService();
        assertEquals(PersonPermission.ALWAYS_SHARE, db().getPersonPermissionDao().getPerson(PHONE).get(0).type);

        receiveSms(PHONE, "===R;8");

        assertNull(shadowOf(app).getNextStartedActivity());
        runStartedService();
        assertAnswered("8");
    }

    @Test
    public void refuseSendsNothing() throws Exception {
        answerRequest("7", R.id.btnRefuse);

        assertTrue(RequestsQueue.getStreamInstance().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(lastSms());
    }
}
