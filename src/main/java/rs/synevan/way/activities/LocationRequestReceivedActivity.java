/*
 * Shows who asked for this phone's location and acts on the choice: refusing drops the request
 * from RequestsQueue, while sharing once or always starts LocationRequestReceivedServcie with the
 * request id, and always also stores an ALWAYS_SHARE permission for the phone. Every choice closes
 * the screen.
 */
package rs.synevan.way.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import rs.synevan.way.R;
import rs.synevan.way.room.Database;
import rs.synevan.way.room.PersonPermission;
import rs.synevan.way.services.LocationRequestReceivedServcie;
import rs.synevan.way.structures.queue.RequestsQueue;

/**
 * Asks whether to share the location with the phone that sent request "id": once, always, or not.
 */
public class LocationRequestReceivedActivity extends AppCompatActivity implements View.OnClickListener {
    String id;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        id = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            // a tap on the request notification carries the id alone
            phone = Database.getInstance(this).getRequestDao().getById(Integer.parseInt(id)).phone;
        }
        ((TextView) findViewById(R.id.txtPhone)).setText(getString(R.string.wants_your_location, phone));
        findViewById(R.id.btnShareOnce).setOnClickListener(this);
        findViewById(R.id.btnAlwaysShare).setOnClickListener(this);
        findViewById(R.id.btnRefuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRefuse) {
            RequestsQueue.getStreamInstance().remove(Integer.valueOf(id));
        } else {
            if (v.getId() == R.id.btnAlwaysShare) {
                // Written before the service starts; the REPLACE insert overwrites any type
                // already stored for this phone, such as ASK.
                Database.getInstance(this).getPersonPermissionDao().insert(new PersonPermission(phone, PersonPermission.ALWAYS_SHARE));
            }
            Intent service = new Intent(this, LocationRequestReceivedServcie.class).putExtra("id", id);
            // From Android 8.0 a service started while the app may be in the background has to be
            // started as a foreground service, which must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
        finish();
    }
}
