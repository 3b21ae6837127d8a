/*
 * Room queries over PersonPermission rows keyed by phone: one phone's lookup, the full list sorted
 * by phone, and insert-or-replace.
 */
package rs.synevan.way.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface PersonPermissionDao {
    /**
     * Returns an empty list, not null, when the phone has no row.
     */
    @Query("SELECT * FROM PersonPermission WHERE phone = :phone")
    List<PersonPermission> getPerson(String phone);

    @Query("SELECT * FROM PersonPermission ORDER BY phone")
    List<PersonPermission> getAll();

    /** Stores the permission, replacing the one the phone had. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PersonPermission permission);
}
