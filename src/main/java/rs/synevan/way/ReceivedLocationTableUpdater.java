/*
 * Writes a received location answer into the stored query row whose numeric id matches. setContext
 * loads that row, logging a missing row or non-numeric id to the log table and terminal;
 * alreadyEntered reports whether the row already has ANSWER_RECEIVED status; update copies the
 * values onto the row, saves it and calls the callback. setContext must come first, and when no
 * row was loaded update does nothing and the callback never fires.
 */
package rs.synevan.way;

import android.content.Context;

import java.util.Date;

import rs.synevan.way.room.Database;
import rs.synevan.way.room.Log;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.utils.Statuses;

public class ReceivedLocationTableUpdater {
    private String id, latitude, longitude;
    private long time;
    private int accuraccy, speed, batteryLevel;

    /**
     * Stays null when findRecord fails, and update treats null as nothing to write.
     */
    private ReceivedLocation record;

    private Context context;

    TableUpdated callback;

    Log logEntry;
    String errorMessage;


    public ReceivedLocationTableUpdater(String id, String latitude, String longitude, long time, int accuraccy, int speed, int batteryLevel){
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.accuraccy = accuraccy;
        this.speed = speed;
        this.batteryLevel = batteryLevel;
    }

    public void setContext(Context context){
        this.context = context;
        findRecord();
    }

    public boolean alreadyEntered(){
        // Unlike findRecord, this catches nothing, so a non-numeric id throws
        // NumberFormatException to the caller.
        if(Database.getInstance(context).getQueryModelDao().getById(Integer.parseInt(id)).size() > 0)
            return Database.getInstance(context).getQueryModelDao().getById(Integer.parseInt(id)).get(0).status == Statuses.ANSWER_RECEIVED;
        return false;
    }

    private void findRecord(){
        try {
            // get(0) throws IndexOutOfBoundsException when no row has this id, and parseInt throws
            // NumberFormatException for a non-numeric id; both leave record null.
            record = Database.getInstance(context).getQueryModelDao().getById(Integer.parseInt(id)).get(0);
        }catch (IndexOutOfBoundsException ex){
            errorMessage = "RECEIVED LOCATION UPDATER INDEX OUT OF BOUNDS EXCEPTION";
            logEntry = new Log(1, errorMessage, System.currentTimeMillis());
            Database.getInstance(context).getLogDao().insertSingle(logEntry);
            App.getAppInstance().addNewLineToTerminal(App.getAppInstance().getDateFormatter().format(new Date()) + " - SMS RECEIVED SERVICE INDEX OUT OF BOUND EXCEPTION FOR ID " +  id + " LINE 43\n");
        } catch (NumberFormatException e){
            errorMessage = "RECEIVED LOCATION UPDATER NUMBER FORMAT EXCEPTION";
            logEntry = new Log(1, errorMessage, System.currentTimeMillis());
            Database.getInstance(context).getLogDao().insertSingle(logEntry);
            App.getAppInstance().addNewLineToTerminal(App.getAppInstance().getDateFormatter().format(new Date()) + " - SMS RECEIVED SERVICE NUMBER FORMAT EXCEPTION FOR ID " + id + " LINE 51\n");
        }

    }

    public void update(TableUpdated callback){
        this.callback = callback;
        if(record != null){
            record.status = Statuses.ANSWER_RECEIVED;
            record.latitude = this.latitude;
            record.longitude = this.longitude;
            // A time of 0 stores the epoch as the location time.
            record.locationTime = new Date(this.time);
            record.accuraccy = this.accuraccy;
            // Speed and battery level are kept in the generic columns column6 and column7.
            record.column6 = this.speed;
            record.column7 = this.batteryLevel;
            // Records when the answer arrived, apart from the location's own time.
            record.messageReceivedTime = new Date();

            Database.getInstance(context).getQueryModelDao().update(record);
            // The callback runs on the calling thread, only after the row has been saved.
            this.callback.onDoneUpdating();
        }
    }

    public interface TableUpdated{
        void onDoneUpdating();
    }

}
