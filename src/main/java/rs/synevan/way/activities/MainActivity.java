/*
 * Builds the four-tab pager, starts two ad loaders, prunes old location rows, and loads contacts
 * once READ_CONTACTS is granted, either at once or after the permission prompt returns. Contacts
 * go into the shared ContactsCollection, which the request dialog lists and filters; picking one
 * hands it to SmsSender to record a pending row and text the request. On each resume the terminal
 * view follows the "terminal" preference and takes App's buffer.
 */
package rs.synevan.way.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.synevan.way.App;
import rs.synevan.way.ContactModel;
import rs.synevan.way.R;
import rs.synevan.way.adapters.AppsAdapter;
import rs.synevan.way.ads.FacebookNativeAdLoader;
import rs.synevan.way.ads.FacebookNativeBannerAdLoader;
import rs.synevan.way.fragments.Frag1;
import rs.synevan.way.fragments.Frag2;
import rs.synevan.way.fragments.Frag3;
import rs.synevan.way.fragments.Frag4;
import rs.synevan.way.messaging.SmsSender;
import rs.synevan.way.room.Database;
import rs.synevan.way.structures.list.ContactsCollection;

/**
 * The main screen: the map, requests, history and settings tabs, and the button that sends a
 * picked contact a location request.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Asked for together in one prompt with request code 1; the result handler acts only on
     * READ_CONTACTS.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};

    public ViewPager mViewPager;
    public SectionsPagerAdapter mSectionsPagerAdapter;
    public FacebookNativeBannerAdLoader fnbal;
    /**
     * Shows App's terminal buffer, hidden unless the "terminal" preference is true.
     */
    TextView terminalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FacebookNativeAdLoader.INSTANCE(this).loadNativeAdManagerForMenu();
        fnbal = new FacebookNativeBannerAdLoader(this);
        fnbal.loadNativeAdManagerForMenu();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        // All four tabs stay created, so a tab is attached before it is first shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
        terminalText = findViewById(R.id.txtTerminal);
        findViewById(R.id.btnNewRequest).setOnClickListener(this);

        // "del opt" is the age in days of the rows that are deleted.
        Database.getInstance(this).getQueryModelDao().deleteOlderThan(new Date(System.currentTimeMillis() - Prefs.getInt("del opt", 30) * 86400000L));

        // Contacts load here when the permission is already held; the prompt below still follows,
        // and the fetched flag keeps its result handler from reading them again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            onContactsPermitted();
        }
        // Runs on every creation; permissions already granted are reported back without a dialog.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so a preference change shows the next time this screen resumes.
        terminalText.setVisibility(Prefs.getBoolean("terminal", false) ? View.VISIBLE : View.GONE);
        terminalText.setText(App.getAppInstance().getTerminalText());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the real grant state instead of the result arrays, so the order of the requested
        // permissions does not matter.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            onContactsPermitted();
        }
    }

    private void onContactsPermitted() {
        // Skips the read once any load has finished, so a new MainActivity in the same process
        // reuses the list.
        if (!ContactsCollection.getStreamInstance().isAllContactsFetched()) {
            loadContacts(this);
        }
    }

    /**
     * Reads the phone's contacts, a name and number each, into ContactsCollection.
     */
    public static void loadContacts(Context context) {
        ContactsCollection contacts = ContactsCollection.getStreamInstance();
        // Emptied first, so a reload such as RefreshActivity's replaces entries instead of adding
        // duplicates.
        contacts.getList().clear();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        // When query returns null the list stays empty yet is still marked fetched.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new ContactModel(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        contacts.setAllContactsFetched(true);
    }

    /**
     * Shows the contacts, filtered by the typed name; the one picked is sent a location request.
     */
    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_contacts);
        final RecyclerView recyclerView = dialog.findViewById(R.id.rec);
        // Shared by the full list and each filtered list, so a pick works the same after typing.
        final AppsAdapter.OnItemClickListener listener = new AppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactModel contact, int position) {
                // The third argument fills column1, so no avatar uri is stored for a request made
                // here.
                new SmsSender(MainActivity.this).sendRequest(contact.mobileNumber, contact.name, null);
                dialog.dismiss();
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AppsAdapter(this, ContactsCollection.getStreamInstance().getList(), listener));
        ((EditText) dialog.findViewById(R.id.et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<ContactModel> filtered = new ArrayList<>();
                for (ContactModel contact : ContactsCollection.getStreamInstance().getList()) {
                    // Case-insensitive substring match on the trimmed text, so typing "  ann "
                    // matches "Joanna".
                    if (contact.name.toLowerCase().contains(s.toString().toLowerCase().trim())) {
                        filtered.add(contact);
                    }
                }
                // A new adapter per keystroke; the full list in ContactsCollection stays
                // untouched.
                recyclerView.setAdapter(new AppsAdapter(MainActivity.this, filtered, listener));
            }
        });
        dialog.show();
    }

    /**
     * Creates the four tab fragments on demand and keeps the map fragment for getFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private Frag1 frag1;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    frag1 = new Frag1();
                    return frag1;
                case 1:
                    // Each newInstance gets the position plus one.
                    return Frag2.newInstance(2);
                case 2:
                    return Frag3.newInstance(3);
                default:
                    return Frag4.newInstance(4);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs array needs at least four titles, one per position, or this throws.
            return getResources().getStringArray(R.array.tabs)[position];
        }

        /** The map tab, or null before it exists. */
        public Fragment getFragment() {
            return frag1;
        }
    }
}
