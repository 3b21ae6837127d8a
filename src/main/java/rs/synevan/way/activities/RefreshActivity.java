package rs.synevan.way.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Reads the phone's contacts again, then returns RESULT_OK.
 */
public class RefreshActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.loadContacts(this);
        setResult(RESULT_OK);
        finish();
    }
}
