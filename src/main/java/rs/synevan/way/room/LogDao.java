/*
 * Room access for Log rows; insertSingle returns the new row id.
 */
package rs.synevan.way.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;

@Dao
public interface LogDao {
    @Insert
    long insertSingle(Log log);
}
