/*
 * Builds notifications that open a screen when tapped, passing the given id string as the "id"
 * extra. The constructor fetches the notification manager. On Android O and newer it also
 * registers the app channel, and the builder is then created on that channel; older versions get a
 * builder without one. Coordinates and time are optional: an empty latitude or a time of zero
 * leaves them off.
 */
package rs.synevan.way.scheduling;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import rs.synevan.way.R;
import rs.synevan.way.activities.LocationReceivedActivity;
import rs.synevan.way.activities.LocationRequestReceivedActivity;
import rs.synevan.way.activities.MainActivity;

/**
 * Builds the app's notifications on its own channel. A tap opens the screen for the id: type 44
 * the received location, type 33 the request, any other the main screen.
 */
public class NotificationUtils extends ContextWrapper {
    public static final String CHANNEL_ID = "rs.synevan.way.locations";
    public static final int LOCATION_RECEIVED = 44;
    public static final int REQUEST_RECEIVED = 33;

    private final NotificationManager manager;

    public NotificationUtils(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O onwards. Registering the same id again on each construction
        // keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationManager getManager() {
        return manager;
    }

    public Notification.Builder getAndroidChannelNotification(int type, String title, String text, String id, String latitude, String longitude, long time) {
        // Example: type 33 opens the request screen, and type 0 (used by the answering service)
        // falls through to the main screen.
        Class<?> screen = type == LOCATION_RECEIVED ? LocationReceivedActivity.class
                : type == REQUEST_RECEIVED ? LocationRequestReceivedActivity.class : MainActivity.class;
        Intent intent = new Intent(this, screen).putExtra("id", id);
        // The type is used as the request code. Notifications of one type therefore share one
        // pending intent, and FLAG_UPDATE_CURRENT replaces its extras with the latest id.
        PendingIntent tap = PendingIntent.getActivity(this, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true);
        // latitude must not be null. An empty string, as the answering service passes, skips the
        // "lat, lon" subtext.
        if (!latitude.isEmpty()) {
            builder.setSubText(latitude + ", " + longitude);
        }
        // A time of 0 or less keeps the builder's default timestamp.
        if (time > 0) {
            builder.setWhen(time);
        }
        return builder;
    }
}
