/*
 * Handles one incoming text message on its own thread: run() parses the body with MessageFormater
 * and acts only on "way" messages. An answer goes to operateAnswer, which saves the received
 * location through ReceivedLocationTableUpdater, opens LocationReceivedActivity and may post a
 * notification. A request goes to operateRequest, which stores it in the Room database once per id
 * and sender, queues the new row id in RequestsQueue, and then either starts the location service
 * for an always-share sender or asks the user through LocationRequestReceivedActivity. execute()
 * separately starts activities for whatever pendingRequests and receivedIds hold.
 */
package rs.synevan.way;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rs.synevan.way.activities.LocationReceivedActivity;
import rs.synevan.way.activities.LocationRequestReceivedActivity;
import rs.synevan.way.ads.AdsExecutor;
import rs.synevan.way.ads.AdsListener;
import rs.synevan.way.messaging.MessageFormater;
import rs.synevan.way.room.Database;
import rs.synevan.way.room.PersonPermission;
import rs.synevan.way.room.Request;
import rs.synevan.way.scheduling.NotificationUtils;
import rs.synevan.way.services.LocationRequestReceivedServcie;
import rs.synevan.way.structures.queue.RequestsQueue;
import rs.synevan.way.utils.Utils;

public class MainOperator extends Thread implements AdsExecutor, AdsListener{

    MessageFormater formatter;
    boolean wayMessage;
    /**
     * Maps a request id to the sender's phone number; execute() opens one permission activity per
     * entry.
     */
    HashMap<Integer, String> pendingRequests = new HashMap<>();
    /**
     * Only the last element is opened by execute(), which then clears the list.
     */
    ArrayList<String> receivedIds = new ArrayList<>();
    Context context;
    ReceivedLocationTableUpdater locationUpdater;
    String sender;
    NotificationUtils notificationUtils;

    public MainOperator(Context context, String messageBody, String sender){
        // Activities are started from this non-activity context, so every launch below must add
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        formatter = new MessageFormater(messageBody);
        this.sender = sender;
        notificationUtils = new NotificationUtils(this.context);
        Log.i("nebojsa", "============================");
        Log.i("nebojsa", "1111111111111111111111111111");
    }

    @Override
    public void run() {
        super.run();
        
        // A message that is not a way message ends the thread with nothing done; one that reports
        // both answer and request takes the answer branch only.
        wayMessage = formatter.isWay();

        if(wayMessage){
            if(formatter.isAnswer()){
                operateAnswer();
            }
            else if(formatter.isRequest()){
                operateRequest(sender, formatter.getId());
            }
        }
    }

    private void operateAnswer(){
        Utils.logToDatabase(context, "WAY ANSWER MESSAGE FOR ID " + formatter.getId());

        App.getAppInstance().addNewLineToTerminal(App.getAppInstance().getDateFormatter().format(new Date()) + " - RECEIVED MESSAGE WITH NEW LOCATION FOR ID " + formatter.getId() + "\n");
        String latitude = formatter.getLatitude();
        String longitude = formatter.getLongitude();
        int accuraccy = formatter.getAccuraccy();
        int speed = formatter.getSpeed();

        // time stays 0 if getTime throws, so the stored location time becomes the epoch, new
        // Date(0).
        long time = 0;
        try {
            time = formatter.getTime();
        }catch (Exception ex){
        }

        locationUpdater = new ReceivedLocationTableUpdaterBuilder()
                .setId(formatter.getId())
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setTime(time)
                .setAccuraccy(accuraccy)
                .setSpeed(speed)
                .setBatteryLevel(formatter.getBatteryLevel())
                .createReceivedLocationTableUpdater();


        // setContext must run before alreadyEntered and update, because it is what loads the
        // matching row; without it the database calls get a null context.
        locationUpdater.setContext(context);
        // When the stored row already has ANSWER_RECEIVED status, a repeated answer for the same
        // id neither reopens the activity nor notifies again.
        if(!locationUpdater.alreadyEntered()) {
            // The callback runs synchronously inside update, and only when a row with this id was
            // found, so the activity opens only after the row is saved.
            locationUpdater.update(new ReceivedLocationTableUpdater.TableUpdated() {
                @Override
                public void onDoneUpdating() {
                    Utils.logToDatabase(context, "RECEIVED LOCATION VALUES UPDATED");
                    Intent intent = new Intent(context, LocationReceivedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", formatter.getId());
                    context.startActivity(intent);
                    Utils.logToDatabase(context, "NO AD IS DISPLAYED");
                }
            });

            App.getAppInstance().addNewLineToTerminal(App.getAppInstance().getDateFormatter().format(new Date()) + " - START SMS RECEIVED SERVICE FOR ID " + formatter.getId() + "\n");
            // The preference defaults to true, so notifications show unless the user has turned
            // them off.
            if(Prefs.getBoolean("check location notifications", true)){
                Notification.Builder builder = notificationUtils.getAndroidChannelNotification(NotificationUtils.LOCATION_RECEIVED,
                        context.getString(R.string.just_received_loc),
                        context.getString(R.string.check_location),
                        formatter.getId(),
                        latitude,
                        longitude,
                        time);
                // The fixed id 221 makes a newer location notification replace the previous one
                // instead of stacking.
                notificationUtils.getManager().notify(221, builder.build());
            }
        }
}

    private void operateRequest(String sender, String id){
        Log.i("nebojsa", "OPERATOR " + id);

        try{
            Utils.logToDatabase(context, "OPERATOR - message format is request with id " + formatter.getId());

        } catch (NullPointerException ex){
        }

        // A non-numeric id makes parseInt throw here, before anything is stored or logged below.
        Request request = new Request(Integer.parseInt(id), 1, "", sender, false, 0, new Date(System.currentTimeMillis()), "", "", 1);

        Utils.logToDatabase(context, "MANIFEST RECEIVER - number of records with id " + id + " and phone number " + sender + " is " + Database.getInstance(context.getApplicationContext()).getRequestDao().getNumberOfRequestsPerSender(Integer.parseInt(id), sender));

        // newId stays -1 when a row for this id and sender already exists, and that value makes
        // the check below skip queueing and launching.
        int newId = -1;
        // Duplicates are detected by counting rows with the same request id and sender number;
        // only a count of 0 inserts, and insertSingle's returned row id becomes newId.
        if(Database.getInstance(context.getApplicationContext()).getRequestDao().getNumberOfRequestsPerSender(Integer.parseInt(id), sender) == 0){
            newId = (int) Database.getInstance(context.getApplicationContext()).getRequestDao().insertSingle(request);
            Utils.logToDatabase(context, "MANIFEST RECEIVER - added to db id " + newId);
            Log.i("nebojsa", "FROM MANIFEST - new id added " + newId);
        }
        else {
            Log.i("nebojsa", "FROM MANIFEST number of records with same id and sms sender is " + Database.getInstance(context.getApplicationContext()).getRequestDao().getNumberOfRequestsPerSender(Integer.parseInt(id), sender));
        }

        // Proceeds only for a freshly inserted row whose id the queue does not already hold, so
        // one request is never queued or shown twice.
        if(!RequestsQueue.getStreamInstance().has(newId) && newId != -1) {
            Log.i("nebojsa", "FROM MANIFEST - doesnt have id " + newId);

            Utils.logToDatabase(context, "MANIFEST RECEIVER - added new id to queue");
            Log.i("nebojsa", "1 REQUEST QUEUE SIZE IS " + RequestsQueue.getStreamInstance().getTotalSize());

            RequestsQueue.getStreamInstance().add(newId);

            Log.i("nebojsa", "2 REQUEST QUEUE SIZE IS " + RequestsQueue.getStreamInstance().getTotalSize());

            // Only the first permission row for this sender is checked; if its type is
            // ALWAYS_SHARE, the location lookup starts with no prompt.
            if (Database.getInstance(context).getPersonPermissionDao().getPerson(sender).size() > 0 && Database.getInstance(context).getPersonPermissionDao().getPerson(sender).get(0).type == PersonPermission.ALWAYS_SHARE) {
                Intent i = new Intent(context, LocationRequestReceivedServcie.class);
                Utils.logToDatabase(context, "STARTING SERVICE THAT SEARCHES FOR LOCATION");

                // From Android O on, a service started from the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                } else {
                    context.startService(i);
                }
            } else {
                // Any other sender, including one with no permission row, is shown an activity
                // asking whether to share the location.
                Intent i = new Intent(context, LocationRequestReceivedActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("id", String.valueOf(newId));
                i.putExtra("phone", sender);
                Utils.logToDatabase(context, "STARTING ACTIVITY THAT ASKS FOR PERMISSION TO SHARE LOCATION");
                context.startActivity(i);

                if (Prefs.getBoolean("check location notifications", true)) {
                    Notification.Builder builder = notificationUtils.getAndroidChannelNotification(NotificationUtils.REQUEST_RECEIVED,
                            context.getString(R.string.someone_requested_your_loc),
                            context.getString(R.string.share_loc_with_your_contact),
                            String.valueOf(Database.getInstance(context).getRequestDao().getAllRequests().get(0).id), "", "", 0L);
                    // The fixed id 121 makes a newer request notification replace the previous
                    // one.
                    notificationUtils.getManager().notify(121, builder.build());
                }
            }
        }
        else{
            // Also reached for a duplicate database row, in which case the logged id is -1.
            Utils.logToDatabase(context, "REQUEST QUEUE ALREADY CONTAINS ID " + newId);
        }
    }

    @Override
    public void execute() {
        for (Map.Entry<Integer, String> entry : pendingRequests.entrySet()) {
            Integer id = entry.getKey();
            String phone = entry.getValue();

            Intent i = new Intent(context, LocationRequestReceivedActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", String.valueOf(id));
            i.putExtra("phone", phone);
            Utils.logToDatabase(context, "STARTING ACTIVITY THAT ASKS FOR PERMISSION TO SHARE LOCATION");
            context.startActivity(i);
        }

        if(receivedIds.size() > 0){
            // Of several received ids only the most recent is shown, e.g. ["4", "9"] opens the
            // activity for "9".
            String id = receivedIds.get(receivedIds.size() -1);
            Intent intent = new Intent(context, LocationReceivedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", id);
            Utils.logToDatabase(context, "CALLING ACTIVITY WHEN LOCATION IS RECEIVED FOR ID " + id);
            context.startActivity(intent);
            // Clearing keeps a later execute() call from reopening the same location.
            receivedIds.clear();
        }
    }

    /**
     * The ad callbacks do nothing, so ad events have no effect on message handling.
     */
    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdDisplayed() {

    }

    @Override
    public void onAdClosed(AdsExecutor adsExecutor) {
    }
}
