/*
 * Room access for ReceivedLocation rows: insert and update, lookups by id, newest-first lists by
 * one of three times, the distinct names, one person's history in a time window and age-based
 * deletion.
 */
package rs.synevan.way.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.Date;
import java.util.List;

@Dao
public interface QueryModelDao {
    @Insert
    long insert(ReceivedLocation location);

    @Update
    void update(ReceivedLocation location);

    @Query("SELECT * FROM ReceivedLocation WHERE id = :id")
    List<ReceivedLocation> getById(int id);

    @Query("SELECT * FROM ReceivedLocation ORDER BY messageSentTime DESC")
    List<ReceivedLocation> getAllQuerisByTime();

    @Query("SELECT * FROM ReceivedLocation ORDER BY messageReceivedTime DESC")
    List<ReceivedLocation> getAllQuerisByMessageReceivedTime();

    @Query("SELECT * FROM ReceivedLocation ORDER BY locationTime DESC")
    List<ReceivedLocation> getAllQuerisByLocationFetchedTime();

    @Query("SELECT DISTINCT name FROM ReceivedLocation")
    List<String> getAllNames();

    /**
     * BETWEEN includes both bounds, so a location exactly at the day's end bound is listed.
     */
    @Query("SELECT * FROM ReceivedLocation WHERE name = :name AND locationTime BETWEEN :from AND :to ORDER BY locationTime")
    List<ReceivedLocation> getHistory(String name, Date from, Date to);

    /**
     * Age counts from when the request was sent, not from when its location arrived.
     */
    @Query("DELETE FROM ReceivedLocation WHERE messageSentTime < :limit")
    void deleteOlderThan(Date limit);
}
