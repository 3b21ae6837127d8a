/*
 * Answers queued location requests by text while running in the foreground, then stops itself. It
 * copies the queue's ids under the queue's own lock, then loads each stored request. A request is
 * answered only if its key equals the "id" extra or its phone's first permission row is
 * ALWAYS_SHARE; any other stays queued. Each handled id is removed from the queue and answered
 * with the newest last known location and the battery percentage. The row is then marked answered
 * with the coordinates that were sent.
 */
package rs.synevan.way.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.synevan.way.App;
import rs.synevan.way.R;
import rs.synevan.way.messaging.SmsSender;
import rs.synevan.way.room.Database;
import rs.synevan.way.room.PersonPermission;
import rs.synevan.way.room.Request;
import rs.synevan.way.scheduling.NotificationUtils;
import rs.synevan.way.structures.queue.RequestsQueue;
import rs.synevan.way.utils.Utils;

/**
 * Answers the queued requests that the user allowed (the "id" extra) or whose phone always shares,
 * with the device's location and battery level, then stops. The others stay queued.
 */
public class LocationRequestReceivedServcie extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Type 0 makes a tap open the main screen. The empty latitude and zero time leave out the
        // subtext and timestamp.
        startForeground(1, new NotificationUtils(this).getAndroidChannelNotification(0,
                getString(R.string.sharing_location), getString(R.string.share_loc_with_your_contact), "", "", "", 0L).build());
        // The intent can be null. Then nothing matches, and only phones that always share are
        // answered.
        String allowed = intent == null ? null : intent.getStringExtra("id");
        List<Integer> ids;
        // The copy is taken under the lock so the loop never walks the live queue while other code
        // changes it. Removal goes through the queue object afterwards.
        synchronized (RequestsQueue.getStreamInstance().get()) {
            ids = new ArrayList<>(RequestsQueue.getStreamInstance().get());
        }
        for (Integer id : ids) {
            Request request = Database.getInstance(this).getRequestDao().getById(id);
            // A missing row (null) is not skipped: its id is still dropped from the queue and
            // logged below. Example: with allowed "12", queue [12, 15], and 15 from a phone set to
            // ask, 12 is answered and 15 waits.
            if (request != null && !String.valueOf(id).equals(allowed) && !alwaysShares(request.phone)) {
                continue; // still waits for the user on its own screen
            }
            RequestsQueue.getStreamInstance().remove(id);
            Location location = getLocation();
            // The id has already left the queue, so a request with no fix is not retried by a
            // later run.
            if (request == null || location == null) {
                Utils.logToDatabase(this, "NO REQUEST OR NO LOCATION FOR ID " + id);
                continue;
            }
            new SmsSender(this).sendAnswer(request.phone, request.requesterId, location, getBatteryLevel());
            request.answered = true;
            request.latitude = String.valueOf(location.getLatitude());
            request.longitude = String.valueOf(location.getLongitude());
            Database.getInstance(this).getRequestDao().update(request);
            App.getAppInstance().addNewLineToTerminal(App.getAppInstance().getDateFormatter().format(new Date()) + " - LOCATION SENT FOR ID " + id + "\n");
        }
        stopForeground(true);
        // stopSelf with this startId stops only if no newer start arrived meanwhile.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private boolean alwaysShares(String phone) {
        List<PersonPermission> permissions = Database.getInstance(this).getPersonPermissionDao().getPerson(phone);
        // Only the first permission row is checked. No row means the user is asked.
        return !permissions.isEmpty() && permissions.get(0).type == PersonPermission.ALWAYS_SHARE;
    }

    /** The newest last known location of the enabled providers, or null without one. */
    private Location getLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins, judged by its timestamp and not by accuracy.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the loop stops at the first call, so this returns null
            // and the request is logged as having no location.
            Utils.logToDatabase(this, "NO LOCATION PERMISSION");
        }
        return best;
    }

    private int getBatteryLevel() {
        // The capacity property is a percentage of 0 to 100.
        return ((BatteryManager) getSystemService(BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
