/*
 * Builds a settings tab whose rows read and write values in the Prefs key-value store: the record
 * deletion age, the list sort order, notification and admin flags, and a default phone number
 * picked from the contacts. onCreateView inflates the layout and keeps it in rootView.
 * onViewCreated then fills each label from Prefs and wires the clicks, while setUserVisibleHint
 * shows native ads whenever the pager makes the tab visible. onClick sends each row to a dialog,
 * an activity or a preference change. Pressing two hidden buttons in a set digit order reveals the
 * admin, terminal and logs rows.
 */
package rs.synevan.way.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import rs.synevan.way.ContactModel;
import rs.synevan.way.R;
import rs.synevan.way.activities.ChangePermission;
import rs.synevan.way.activities.MainActivity;
import rs.synevan.way.activities.RefreshActivity;
import rs.synevan.way.adapters.AppsAdapter;
import rs.synevan.way.ads.AdsExecutor;
import rs.synevan.way.ads.AdsListener;
import rs.synevan.way.ads.FacebookNativeAdLoader;
import rs.synevan.way.structures.list.ContactsCollection;

/**
 * As an AdsListener it gets ad callbacks, and as an AdsExecutor it supplies the action to run
 * after an interstitial closes, which is opening the ChangePermission screen.
 */
public class Frag4 extends Fragment implements View.OnClickListener,AdsExecutor,AdsListener {

    /**
     * Key under which newInstance stores the section number in the fragment's arguments; the shown
     * code never reads it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * layoutAdminPanel, layoutTerminal and layoutLogs are made visible only by the digit code
     * check in onClick.
     */
    RelativeLayout layoutLocationNotifications,layoutAdminPanel,layoutTerminal,layoutLogs,layoutDelete,layoutRefresh;
    RelativeLayout bannerAdLayout2;
    NativeAdLayout nativeAdLayout;
    NativeAdLayout nativeAdLayout2;
    Button button1, button2;
    LinearLayout defNumberLayout;
    TextView defNumberText;
    TextView versionText,olderThenText,sortPerText;
    Button newDefaultNumberButton;
    CheckBox wayNotifCheckBox,locationNotifCheckBox,adminCheckBox,terminalCheckBox,logsCheckBox;
    /**
     * Replaced with a new AppsAdapter each time the contact dialog's search text changes.
     */
    AppsAdapter adapter;
    RelativeLayout changeNumberLayout,changePermissionsLayout,locationLayout,shareLayout,rateLayout,sortLayout,wayNotifLayout;
    /**
     * Assigned in onAttach.
     */
    private Context context;


    /**
     * Null until onCreateView runs, which is why setUserVisibleHint checks it before touching any
     * ad layout.
     */
    private View rootView;
    /**
     * Passes the section number through setArguments, so the framework can restore it when it
     * recreates the fragment.
     */
    public static Frag4 newInstance(int sectionNumber) {
        Frag4 fragment = new Frag4();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag4, container, false);

        return rootView;
    }
    // digits typed with the two hidden buttons; "121212" unlocks the admin options
    String enteredCode = "";
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //native ad
        nativeAdLayout = rootView.findViewById(R.id.relNativeAd);
        nativeAdLayout2 = rootView.findViewById(R.id.relNativeAd2);
        bannerAdLayout2 = rootView.findViewById(R.id.relNativeBannerAd2);

        //deletion of request option text
        olderThenText = rootView.findViewById(R.id.txtOlderThen);
        // The fallback of 30 is the same one deleteDialog uses, so an unset value shows the same
        // number in both places; with "del opt" at 15 the second line ends in "15" followed by the
        // days string.
        olderThenText.setText(getString(R.string.del_records) + "\n" +getString(R.string.currently_is)+ " " + Prefs.getInt("del opt",30) + " " + getString(R.string.days));

        //sort option text
        sortPerText = rootView.findViewById(R.id.txtSortPer);
        // "sortop" holds 1, 2 or 3, matching the three entries of sortDialog; any other stored
        // value leaves the label with its layout text. The fallback is 1, sent time.
        if (Prefs.getInt("sortop",1)==1) {
            sortPerText.setText(getString(R.string.choose_how_to_sort_requests_in_list)+ "\n" + getString(R.string.selected_is)+ " " + getString(R.string.by_request_sent_time));
        }else if (Prefs.getInt("sortop",1)==2) {
            sortPerText.setText(getString(R.string.choose_how_to_sort_requests_in_list)+ "\n" +  getString(R.string.selected_is)+ " " + getString(R.string.by_anser_rec));
        }else if (Prefs.getInt("sortop",1)==3) {
            sortPerText.setText(getString(R.string.choose_how_to_sort_requests_in_list)+ "\n" +  getString(R.string.selected_is)+ " " + getString(R.string.by_loca_fetch));
        }

        //deletion option
        layoutDelete = rootView.findViewById(R.id.relDelete);
        layoutDelete.setOnClickListener(this);

        //refresh option
        layoutRefresh = rootView.findViewById(R.id.relRefresh);
        layoutRefresh.setOnClickListener(this);

        //sort option
        sortLayout = rootView.findViewById(R.id.relSort);
        sortLayout.setOnClickListener(this);

        //notification option
        wayNotifCheckBox = rootView.findViewById(R.id.cbWayNotifActive);
        // The saved state is applied before the change listener is attached below, so restoring it
        // does not write back to Prefs.
        wayNotifCheckBox.setChecked(Prefs.getBoolean("rs notification active", false));

        //location notification option
        locationNotifCheckBox = rootView.findViewById(R.id.cbLocationNotificationsActive);
        locationNotifCheckBox.setChecked(Prefs.getBoolean("check location notifications", true));

        //change number layout
        changeNumberLayout = rootView.findViewById(R.id.relChangeNumber);
        changeNumberLayout.setOnClickListener(this);

        changePermissionsLayout = rootView.findViewById(R.id.relChangePermissions);
        changePermissionsLayout.setOnClickListener(this);

        //default number
        defNumberLayout = rootView.findViewById(R.id.linDefNumber);
        defNumberText = rootView.findViewById(R.id.defNumber);
        // Shows an empty label when no number has been stored yet.
        defNumberText.setText(Prefs.getString("allowed number for free version",""));
        newDefaultNumberButton = rootView.findViewById(R.id.btnNewDefaultNumber);
        newDefaultNumberButton.setOnClickListener(this);

        //share, rate and notification options
        shareLayout = view.findViewById(R.id.relShare);
        rateLayout = view.findViewById(R.id.relRate);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        wayNotifLayout = view.findViewById(R.id.relWayNotificationActive);
        layoutLocationNotifications = view.findViewById(R.id.relLocationNotificationsActive);
        wayNotifLayout.setOnClickListener(this);
        layoutLocationNotifications.setOnClickListener(this);
        // Stores the new state, then sets the box from the value just stored. That value equals b,
        // so setChecked changes nothing and does not call this listener again.
        wayNotifCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.putBoolean("rs notification active",b);
                wayNotifCheckBox.setChecked(Prefs.getBoolean("rs notification active",false));
            }
        });

        // Same store-then-reread pattern as the notification box, using its own key.
        locationNotifCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.putBoolean("check location notifications",b);
                locationNotifCheckBox.setChecked(Prefs.getBoolean("check location notifications",false));
            }
        });

        // version textview
        versionText = rootView.findViewById(R.id.txtVerzija);
        try {
            // Reads versionName for this app's own package; if NameNotFoundException is thrown,
            // the label keeps its layout text.
            versionText.setText(getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0 ).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        button1 = rootView.findViewById(R.id.btn1);
        button2 = rootView.findViewById(R.id.btn2);

        layoutAdminPanel = rootView.findViewById(R.id.relAdminPanel);
        layoutTerminal = rootView.findViewById(R.id.relTerminal);

        // Each hidden button appends its digit to enteredCode in onClick.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);

        terminalCheckBox = rootView.findViewById(R.id.cbTerminal);
        // The terminal, admin and logs boxes only save their flags here; whatever uses those flags
        // reads them from Prefs.
        terminalCheckBox.setChecked(Prefs.getBoolean("terminal", false));
        terminalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.putBoolean("terminal",b);
            }
        });


        adminCheckBox = rootView.findViewById(R.id.cbAdmin);
        adminCheckBox.setChecked(Prefs.getBoolean("active markers",false));
        adminCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.putBoolean("active markers",b);
            }
        });

        locationLayout = rootView.findViewById(R.id.relLocation);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen where the user turns location services on or off.
                Intent i=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });


        layoutLogs = rootView.findViewById(R.id.relLogs);
        logsCheckBox = rootView.findViewById(R.id.cbLogs);
        logsCheckBox.setChecked(Prefs.getBoolean("logs view", false));
        logsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.putBoolean("logs view",b);
            }
        });

        // The pager may have shown this tab before its view existed: bind the ads now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs each time the pager shows or hides this tab; ads are only bound when it
        // becomes visible with its view, else onViewCreated binds them.
        System.out.println("appdebug 4 VVVVVVV " + isVisible());
        if (isVisibleToUser && rootView != null) {
            // The same loaded Facebook native ad is bound into both layouts, then both are shown.
            if (FacebookNativeAdLoader.INSTANCE(getContext()).isNativeAdLoaded()) {

                try{
                    // An IndexOutOfBoundsException from binding is swallowed, so the layout is
                    // still made visible below.
                    FacebookNativeAdLoader.INSTANCE(getContext()).bindLayout(nativeAdLayout);
                }catch (IndexOutOfBoundsException e){

                }
                try{
                    FacebookNativeAdLoader.INSTANCE(getContext()).bindLayout(nativeAdLayout2);
                }catch (IndexOutOfBoundsException e){

                }
                nativeAdLayout.setVisibility(View.VISIBLE);
                nativeAdLayout2.setVisibility(View.VISIBLE);
            } else {
                Log.i("appdebug", "HOW NOT LOADED NATIVE ");
                // With no Facebook native ad ready, both native layouts are hidden and the
                // activity's fnbal loader is tried for the banner slot instead.
                nativeAdLayout.setVisibility(View.GONE);
                nativeAdLayout2.setVisibility(View.GONE);
                try {
                    // A NullPointerException here, for example when getActivity() returns null, is
                    // caught so the tab still shows without the banner.
                    if (((MainActivity) getActivity()).fnbal.isNativeAdLoaded()) {
                        ((MainActivity) getActivity()).fnbal.bindLayout(bannerAdLayout2);
                        bannerAdLayout2.setVisibility(View.VISIBLE);
                    }
                }catch (NullPointerException e){

                }
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Refresh is tested outside the else-if chain that follows, so it is handled separately
        // from the other rows.
        if(v==layoutRefresh){
            if(Prefs.getBoolean("rfresh",false)){
                Prefs.putBoolean("rfresh",true);
            }
            Intent refresh = new Intent(getActivity(), RefreshActivity.class);
            // Starts RefreshActivity with request code 777.
            startActivityForResult(refresh, 777);
        }



        if(v==layoutDelete){
            deleteDialog();
        } else if(v==sortLayout) {
            sortDialog();
        }else if(v==button1){
            enteredCode+="1";
        }else if(v==button2){
            enteredCode+="2";
            // The code is only compared after a "2", since "121212" ends with that digit. The last
            // six digits typed must match, so a wrong digit before them does not block it.
            if(enteredCode.endsWith("121212")){
                layoutAdminPanel.setVisibility(View.VISIBLE);
                layoutTerminal.setVisibility(View.VISIBLE);
                layoutLogs.setVisibility(View.VISIBLE);
            }
        }else if(v==changeNumberLayout){
            // Each click on the change-number row toggles the default-number panel between shown
            // and gone.
            if(defNumberLayout.getVisibility()==View.VISIBLE){
                defNumberLayout.setVisibility(View.GONE);
            }else{
                defNumberLayout.setVisibility(View.VISIBLE);
            }
        }
        else if(v==changePermissionsLayout){
            startActivity(new Intent(getActivity(),ChangePermission.class));
        }
        else if(v==newDefaultNumberButton){
            // Closes the panel before the contact picker opens.
            defNumberLayout.setVisibility(View.GONE);
            selectDefaultNumber();

        }
        else if(v==shareLayout) {
            // ACTION_SENDTO with a bare "mailto:" URI is resolved only by email apps; if none
            // resolves, resolveActivity returns null and the click does nothing.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            String subject = "Check my location";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<a href=\"" + "https://play.google.com/store/apps/details?id=com.example.locator" + "\">" + "https://play.google.com/store/apps/details?id=com.example.locator" + "</a>"));
            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(emailIntent);
            }
        }

        else if(v==rateLayout){
            String appName = getActivity().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="	+ appName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
            }
        }else if(v==wayNotifLayout){
            // Clicking the row can only tick the box, never clear it; if the state changes, the
            // box's listener saves it to Prefs.
            wayNotifCheckBox.setChecked(true);
        }else if(v==layoutLocationNotifications){
            locationNotifCheckBox.setChecked(true);
        }


    }

    /**
     * Shows a contact list in a custom dialog with a search field that filters it on each text
     * change. Picking a contact can store its mobile number as the default number, after which the
     * dialog updates defNumberText and closes.
     */
    private void selectDefaultNumber(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestWindowFeature has to be called before setContentView, because Android rejects
        // window features requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_contacts);
        final RecyclerView recyclerView = dialog.findViewById(R.id.rec);
        final EditText editText = dialog.findViewById(R.id.et);
        ImageView search = dialog.findViewById(R.id.search);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the query fires onTextChanged with empty text, and since every name
                // contains the empty string, the full list comes back.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filter contacts by the typed name
                List<ContactModel> newList = new ArrayList<>();
                // A name shorter than the typed text cannot contain it, so such names are skipped
                // before the substring test.
                int textlength = editText.getText().length();
                for (int i = 0; i < ContactsCollection.getStreamInstance().getTotalSize(); i++) {
                    if (textlength <= ContactsCollection.getStreamInstance().getItem(i).name.length()) {
                        // The match is case-insensitive and ignores surrounding spaces, so typing
                        // "AN " keeps a name "Dan", whose lowercase form contains "an".
                        if (ContactsCollection.getStreamInstance().getItem(i).name.toLowerCase().trim().contains(editText.getText().toString().toLowerCase().trim()))
                            newList.add(ContactsCollection.getStreamInstance().getItem(i));
                    }
                }
                // Builds the adapter from the filtered list with the same click handling as the
                // initial adapter.
                adapter = new AppsAdapter(getActivity(), newList, new AppsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ContactModel contact, int position) {
                        // The number is written only while the search field has text; either way
                        // the label then shows the stored value and the dialog closes.
                        if (!editText.getText().toString().equals(""))
                            Prefs.putString("allowed number for free version",contact.mobileNumber);
                        defNumberText.setText(Prefs.getString("allowed number for free version",""));
                        dialog.dismiss();
                    }
                });
                // Clearing the adapter first detaches the old one before the new filtered adapter
                // is set.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The dialog first shows every contact from the shared ContactsCollection list.
        adapter = new AppsAdapter(getActivity(), ContactsCollection.getStreamInstance().getList(), new AppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactModel contact, int position) {

                // When the search field is empty, which it is when the dialog first opens, the
                // stored number stays as it is.
                if (!editText.getText().toString().equals(""))
                    Prefs.putString("allowed number for free version",contact.mobileNumber);
                defNumberText.setText(Prefs.getString("allowed number for free version",""));
                dialog.dismiss();
            }
        });


        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        dialog.show();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept from the attach callback for the fragment's own use.
        this.context = context;
    }

    @Override
    public void onAdClosed(AdsExecutor exec) {
        Log.i("appdebug","INTERSTITIAL CLOSED FRAG 3");
        // Runs whatever executor was handed in; when it is this fragment, execute opens
        // ChangePermission.
        exec.execute();
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdDisplayed() {

    }

    @Override
    public void execute() {
        // The AdsExecutor action: opens the permission settings screen.
        startActivity(new Intent(getActivity(), ChangePermission.class));
    }

    private void deleteDialog() {
        // The list index maps to a day count: 0 to 15, 1 to 30, 2 to 60.
        CharSequence[] ages = {this.getString(R.string.older_then_15_days), this.getString(R.string.older_then_30_days), this.getString(R.string.older_then_60_days) };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_records_to_delete_from_lst);
        builder.setItems(ages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if(which==0){
                    Prefs.putInt("del opt",15);
                }else if(which==1){
                    // For example, picking the middle entry stores 30.
                    Prefs.putInt("del opt",30);
                }else if(which==2){
                    Prefs.putInt("del opt",60);
                }
                // Rebuilds the label from the stored value, in the same format onViewCreated uses.
                olderThenText.setText(getString(R.string.del_records) + "\n" + getString(R.string.currently_is) + " " + Prefs.getInt("del opt",30) + " " + getString(R.string.days));
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void sortDialog() {
        // Entry order matches the stored codes, so index which is saved as which + 1.
        CharSequence[] sort = {this.getString(R.string.by_request_sent_time), this.getString(R.string.by_anser_rec), this.getString(R.string.by_loca_fetch) };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_sort_field);
        builder.setItems(sort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if(which==0){
                    Prefs.putInt("sortop",1);
                }else if(which==1){
                    Prefs.putInt("sortop",2);
                }else if(which==2){
                    // For example, picking the third entry saves 3, shown as the location-fetch
                    // label below.
                    Prefs.putInt("sortop",3);
                }


                // Looks up the label again from rootView, which still holds the view inflated in
                // onCreateView.
                sortPerText = rootView.findViewById(R.id.txtSortPer);
                // Same three-way label choice as in onViewCreated, now reading the value just
                // saved.
                if (Prefs.getInt("sortop",1)==1) {
                    sortPerText.setText(getString(R.string.choose_how_to_sort_requests_in_list) + "\n" +  getString(R.string.selected_is) + " " + getString(R.string.by_request_sent_time));
                }else if (Prefs.getInt("sortop",1)==2) {
                    sortPerText.setText(getString(R.string.choose_how_to_sort_requests_in_list) + "\n" +  getString(R.string.selected_is)+ " " + getString(R.string.by_anser_rec));
                }else if (Prefs.getInt("sortop",1)==3) {
                    sortPerText.setText(getString(R.string.choose_how_to_sort_requests_in_list) + "\n" +  getString(R.string.selected_is)+ " " + getString(R.string.by_loca_fetch));
                }

                // Closes the list once the choice is stored and shown.
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
