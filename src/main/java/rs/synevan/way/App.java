/*
 * Sets up the Prefs store when the process starts and keeps this one App reachable statically,
 * with a shared date format and a growing terminal buffer that MainActivity reads on each resume.
 */
package rs.synevan.way;

import android.app.Application;
import android.content.ContextWrapper;

import com.pixplicity.easyprefs.library.Prefs;

import java.text.SimpleDateFormat;

/**
 * The application: sets up Prefs and keeps the terminal text that MainActivity shows while the
 * "terminal" setting is on.
 */
public class App extends Application {

    private static App appInstance;
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private final StringBuffer terminal = new StringBuffer();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getAppInstance returns this object to any component created
        // later; before this it returns null.
        appInstance = this;
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
    }

    public static App getAppInstance() {
        return appInstance;
    }

    public SimpleDateFormat getDateFormatter() {
        return dateFormatter;
    }

    /**
     * Appends the text exactly as given, with no separator, so callers supply their own line
     * breaks.
     */
    public void addNewLineToTerminal(String line) {
        terminal.append(line);
    }

    public String getTerminalText() {
        return terminal.toString();
    }
}
