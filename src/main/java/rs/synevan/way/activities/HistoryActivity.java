/*
 * Reads a person name and a day in epoch milliseconds from the intent, fetches that person's
 * received locations whose locationTime falls within the day, and shows one formatted line each,
 * in time order.
 */
package rs.synevan.way.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.synevan.way.R;
import rs.synevan.way.room.Database;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.utils.Utils;

/**
 * Lists the locations received from "person" on the day of "date", one line each.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String person = getIntent().getStringExtra("person");
        // A missing "date" extra becomes 0, so the day shown is the one holding the epoch instant.
        Date day = new Date(getIntent().getLongExtra("date", 0));
        setTitle(person);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        List<String> lines = new ArrayList<>();
        for (ReceivedLocation location : Database.getInstance(this).getQueryModelDao()
                .getHistory(person, Utils.atStartOfDay(day), Utils.atEndOfDay(day))) {
            // The int cast cuts accuracy to a whole number, so 12.9 shows as 12.
            lines.add(getString(R.string.history_line, timeFormat.format(location.locationTime),
                    location.latitude, location.longitude, (int) location.accuraccy));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
