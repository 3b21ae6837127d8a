/*
 * A Room row holding a generated key, an integer type, a message and a time stored as a long.
 */
package rs.synevan.way.room;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class Log {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int type;
    public String message;
    public long time;

    public Log(int type, String message, long time) {
        this.type = type;
        this.message = message;
        this.time = time;
    }
}
