/*
 * Gives every test a fresh app by emptying the app's static singletons and shared collections
 * before each test, and stubs the phone around it. The phone's contacts come from an in-memory
 * provider, and READ_CONTACTS is granted. Helpers start MainActivity, drain the main looper and
 * read the last SMS sent. receiveSms hand-builds a GSM delivery PDU, broadcasts it as the system
 * would, then joins MainOperator threads so tests can assert on their results.
 */
package rs.synevan.way;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import rs.synevan.way.activities.MainActivity;
import rs.synevan.way.ads.FacebookNativeAdLoader;
import rs.synevan.way.room.Database;
import rs.synevan.way.structures.list.ContactsCollection;
import rs.synevan.way.structures.map.HashMapMarkers;
import rs.synevan.way.structures.queue.RequestsQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a new app: the app's shared objects are emptied, and the phone has two contacts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WayTestBase {
    /**
     * Set again by newApp before each test.
     */
    protected App app;

    /**
     * Robolectric gives each test a new Application, but static fields live on in the JVM, so they
     * are reset here.
     */
    @Before
    public void newApp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The field is emptied first and the old database closed after, so no later getInstance
        // call can hand out the closed object.
        Database old = (Database) clearStatic(Database.class, "instance");
        if (old != null) {
            old.close();
        }
        clearStatic(FacebookNativeAdLoader.class, "instance");
        // These singletons are kept and emptied in place, so data from an earlier test cannot leak
        // into the next.
        RequestsQueue.getStreamInstance().get().clear();
        ContactsCollection.getStreamInstance().getList().clear();
        ContactsCollection.getStreamInstance().setAllContactsFetched(false);
        HashMapMarkers.getStreamInstance().get().clear();
        // Without this, lastSms() could return a message sent by an earlier test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // Routes queries on the ContactsContract authority to the Contacts provider below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Reads a static field, even a private one, sets it to null, and returns its former value. It
     * throws NoSuchFieldException if the name is not declared on that exact class.
     */
    private static Object clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    protected Database db() {
        return Database.getInstance(app);
    }

    protected MainActivity startMain() {
        // setup() runs create, start and resume before the looper is drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // This leaves the next-started-activity queue holding only what the test itself starts.
        shadowOf(app).clearNextStartedActivities(); // the permission request
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** Delivers an SMS as the phone does, and waits until the app has handled it. */
    protected void receiveSms(String from, String body) throws Exception {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu(from, body)})
                .putExtra("format", "3gpp");
        // The broadcast is only queued here; idle() delivers it to the receivers.
        app.sendBroadcast(intent);
        idle();
        // getAllStackTraces is a snapshot of live threads, so only MainOperator threads already
        // started by now are awaited.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MainOperator) {
                thread.join();
            }
        }
    }

    /** A GSM SMS-DELIVER PDU with the body in UCS-2. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        // An SMSC length of zero means no service-centre address precedes the message.
        pdu.write(0);
        // The first octet has message-type bits 00 (SMS-DELIVER) and bit 2 set, which marks no
        // more messages waiting.
        pdu.write(4);
        // The sender length counts digits, not octets: "+381641111111" gives 12.
        pdu.write(digits.length());
        // Type of address: international number, ISDN numbering plan.
        pdu.write(0x91);
        // An odd digit count is padded with an F nibble to fill the last octet.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each pair is written low digit first: "38" becomes 0x83.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0);
        // A data coding scheme of 8 selects UCS-2, which UTF_16BE below matches without a
        // byte-order mark.
        pdu.write(8);
        // These seven octets fill the service-centre timestamp field.
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is in octets for UCS-2: "Hi" gives 4. write() keeps only the low
        // eight bits, so the encoded body must stay under 256 bytes.
        pdu.write(text.length);
        pdu.writeBytes(text);
        return pdu.toByteArray();
    }

    /** The phone's contacts: Ana and Jovan. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row has two values, so the projection must have exactly two columns, name then
            // number; otherwise addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ana", "+381641111111"});
            cursor.addRow(new Object[]{"Jovan", "+381642222222"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing, so the contact list stays fixed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
