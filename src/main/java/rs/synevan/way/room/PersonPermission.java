package rs.synevan.way.room;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * How location requests from a phone are handled: type 2 shares always, 1 asks first.
 */
@Entity
public class PersonPermission {
    public static final int ASK = 1;
    public static final int ALWAYS_SHARE = 2;

    @PrimaryKey
    @NonNull
    public String phone;
    public int type;

    public PersonPermission(@NonNull String phone, int type) {
        this.phone = phone;
        this.type = type;
    }
}
