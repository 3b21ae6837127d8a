package rs.synevan.way.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import rs.synevan.way.R;
import rs.synevan.way.room.Database;
import rs.synevan.way.room.ReceivedLocation;

/**
 * Shows the location received for row "id": who, where, when, how exact, speed and battery.
 */
public class LocationReceivedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView details = new TextView(this);
        details.setPadding(32, 32, 32, 32);
        setContentView(details);
        List<ReceivedLocation> rows = Database.getInstance(this).getQueryModelDao()
                .getById(Integer.parseInt(getIntent().getStringExtra("id")));
        if (rows.isEmpty()) {
            // an answer to a request this phone no longer holds
            finish();
            return;
        }
        ReceivedLocation location = rows.get(0);
        details.setText(getString(R.string.received_location, location.name, location.latitude, location.longitude,
                new SimpleDateFormat("dd-MM-yyyy HH:mm").format(location.locationTime),
                (int) location.accuraccy, location.column6, location.column7));
    }
}
