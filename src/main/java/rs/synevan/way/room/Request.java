package rs.synevan.way.room;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * A location request this phone received. id is the row's own key; requesterId is the id from the
 * message, which the answer carries back (two phones may send the same one).
 */
@Entity
public class Request {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int requesterId;
    public int type;
    public String name;
    public String phone;
    public boolean answered;
    public int batteryLevel;
    public Date time;
    public String latitude;
    public String longitude;
    public int column1;

    public Request(int requesterId, int type, String name, String phone, boolean answered, int batteryLevel, Date time, String latitude, String longitude, int column1) {
        this.requesterId = requesterId;
        this.type = type;
        this.name = name;
        this.phone = phone;
        this.answered = answered;
        this.batteryLevel = batteryLevel;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.column1 = column1;
    }
}
