package rs.synevan.way.room;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * A location request this phone sent, and the answer it got: status is one of Statuses, column1
 * the contact's avatar uri, column6 the speed and column7 the battery level of the answer.
 */
@Entity
public class ReceivedLocation {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String phone;
    public String column1;
    public int status;
    public String latitude;
    public String longitude;
    public Date locationTime;
    public Date messageSentTime;
    public Date messageReceivedTime;
    public double accuraccy;
    public int column6;
    public int column7;
    public int zoomLevelSelected;
    public int shownToUser;
}
