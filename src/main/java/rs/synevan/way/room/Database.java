package rs.synevan.way.room;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SkipQueryVerification;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;
import android.content.Context;

import java.util.Date;

/**
 * The app's one database. Queries may run on the main thread, as the tabs run theirs there.
 */
@android.arch.persistence.room.Database(entities = {ReceivedLocation.class, Request.class, PersonPermission.class, Log.class}, version = 1, exportSchema = false)
@TypeConverters(Database.class)
// The compiler's SQLite may not load on Arm; the tests run every query instead.
@SkipQueryVerification
public abstract class Database extends RoomDatabase {

    private static Database instance;

    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), Database.class, "way.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract QueryModelDao getQueryModelDao();

    public abstract RequestDao getRequestDao();

    public abstract PersonPermissionDao getPersonPermissionDao();

    public abstract LogDao getLogDao();

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }
}
