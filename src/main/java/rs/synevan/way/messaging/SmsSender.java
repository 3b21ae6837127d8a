package rs.synevan.way.messaging;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import java.util.Date;

import rs.synevan.way.room.Database;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.utils.SmsHelper;
import rs.synevan.way.utils.Statuses;

/**
 * Writes the texts that MessageFormater reads and sends them.
 */
public class SmsSender {
    private final Context context;

    public SmsSender(Context context) {
        this.context = context;
    }

    /**
     * Records a pending row for the contact and sends it a request that carries the row's id.
     */
    public void sendRequest(String phone, String name, String column1) {
        ReceivedLocation location = new ReceivedLocation();
        location.name = name;
        location.phone = phone;
        location.column1 = column1;
        location.status = Statuses.PENDING;
        location.messageSentTime = new Date();
        location.zoomLevelSelected = 16;
        long id = Database.getInstance(context).getQueryModelDao().insert(location);
        SmsHelper.sendDebugSms(phone, MessageFormater.REQUEST + MessageFormater.SEPARATOR + id);
    }

    /**
     * Answers the request with the given id with this location (speed in km/h) and battery level.
     */
    public void sendAnswer(String phone, int requestId, Location location, int batteryLevel) {
        String[] fields = {MessageFormater.ANSWER, String.valueOf(requestId),
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                String.valueOf(Math.round(location.getAccuracy())), String.valueOf(Math.round(location.getSpeed() * 3.6f)),
                String.valueOf(location.getTime()), String.valueOf(batteryLevel)};
        SmsHelper.sendDebugSms(phone, TextUtils.join(MessageFormater.SEPARATOR, fields));
    }
}
