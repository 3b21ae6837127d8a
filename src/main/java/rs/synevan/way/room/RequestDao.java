/*
 * Room access to stored location requests. Inserting returns the new row's key. The count pairs
 * requesterId with phone, so the same requester id from two phones is counted per sender.
 */
package rs.synevan.way.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface RequestDao {
    /** Gives the new row's id. */
    @Insert
    long insertSingle(Request request);

    @Update
    void update(Request request);

    /**
     * Gives 0 when that phone never sent this requester id.
     */
    @Query("SELECT COUNT(*) FROM Request WHERE requesterId = :id AND phone = :phone")
    int getNumberOfRequestsPerSender(int id, String phone);

    @Query("SELECT * FROM Request ORDER BY time DESC")
    List<Request> getAllRequests();

    @Query("SELECT * FROM Request WHERE id = :id")
    Request getById(int id);
}
