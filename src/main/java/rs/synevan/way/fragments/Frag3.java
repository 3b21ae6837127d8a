/*
 * A tab fragment where the user picks a person from names stored in the database and a date, then
 * opens a history screen for that pair. Names are read on the calling thread in onViewCreated, and
 * again on every visibility change once the recycler exists. The chosen date lives only as
 * dd-MM-yyyy text in dateText, and execute parses it back to milliseconds. The button runs execute
 * only after the adapter holds a non-empty chosen name. onAdClosed runs whatever executor it is
 * handed.
 */
package rs.synevan.way.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAdLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rs.synevan.way.R;
import rs.synevan.way.activities.HistoryActivity;
import rs.synevan.way.adapters.PersonsAdapter;
import rs.synevan.way.ads.AdsExecutor;
import rs.synevan.way.ads.AdsListener;
import rs.synevan.way.room.Database;

public class Frag3 extends Fragment implements View.OnClickListener, AdsExecutor, AdsListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
     Context context;
     Button button;
    ImageView calendarImage;
    RecyclerView recycler;
    PersonsAdapter adapter;
     ArrayList<String> names;
    TextView dateText;
    /**
     * Milliseconds of the chosen day, 0 until the first successful parse in execute.
     */
    long selectedDate=0;

    NativeAdLayout nativeAdLayout;
    ImageView cancelImage;
    RelativeLayout cancelLayout;
    private View rootView;
    RelativeLayout bannerAdLayout;


    public static Frag3 newInstance(int sectionNumber) {
        Frag3 fragment = new Frag3();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag3,container,false);



        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bannerAdLayout=rootView.findViewById(R.id.relNativeBannerAd);

        nativeAdLayout=rootView.findViewById(R.id.relNativeAd);

        dateText=rootView.findViewById(R.id.txtDate);
        // The date shown at start is today, so execute works without the picker ever being opened.
        dateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));

        calendarImage=rootView.findViewById(R.id.imgCalendar);
        calendarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                // The picker always opens on today's date, not on the date last chosen.
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar now = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar's month field, so it is passed
                        // straight through. The time of day stays at the current time, but the
                        // format drops it.
                        now.set(year,monthOfYear,dayOfMonth);
                        dateText.setText(new SimpleDateFormat("dd-MM-yyyy").format(now.getTime()));



                    }
                },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                ).show(getActivity().getFragmentManager(), "Datepickerdialog");

            }
        });

        cancelLayout=rootView.findViewById(R.id.relCancel);

        // the hint layout stays hidden once the user has dismissed it
        if(Prefs.getBoolean("dfdfa3df33",false)==false)
        {
            // The dismiss listener is attached only while the stored flag is false. Once tapped,
            // the flag persists, and later views take the else branch and hide the layout at once.
            cancelImage=rootView.findViewById(R.id.imgCancel);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelLayout.setVisibility(View.GONE);
                    Prefs.putBoolean("dfdfa3df33",true);
                }
            });

        }
        else
        {
            cancelLayout.setVisibility(View.GONE);
        }

        button=rootView.findViewById(R.id.btn);
        button.setOnClickListener(this);

        recycler=rootView.findViewById(R.id.rec);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The cast needs the returned list to be an ArrayList at runtime; otherwise it throws
        // ClassCastException.
        names=(ArrayList<String>)Database.getInstance(getActivity()).getQueryModelDao().getAllNames();
        adapter=new PersonsAdapter(getActivity(),names);
        recycler.setAdapter(adapter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        System.out.println("devtag 3 VVVVVVV "+isVisible());



        // recycler is null until onViewCreated, so calls made before then do nothing. After that,
        // the list is reloaded whether the tab is being shown or hidden.
        if(recycler!=null) {
            recycler.setAdapter(null);
            names = (ArrayList<String>) Database.getInstance(getActivity()).getQueryModelDao().getAllNames();
            adapter = new PersonsAdapter(getActivity(), names);
            recycler.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        if(view==button)
        {

            // A chosen name must be non-null and non-empty before the history screen can open.
            if(adapter!=null&&adapter.choosenName!=null&&!adapter.choosenName.equals(""))
            {
                execute();
            }
            else
            {
                // Uses the context saved in onAttach.
                Toast.makeText(context, R.string.select_person_from_a_list_first,Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onAdDisplayed() {

    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdClosed(AdsExecutor adsExecutor) {
        Log.i("devtag","INTERSTITIAL CLOSED FRAG 3");
        adsExecutor.execute();
    }

    @Override
    public void execute()
    {
        try {
            // Parsing dd-MM-yyyy gives midnight local time of that day. If parsing fails, the
            // trace is printed and selectedDate keeps its previous value, which is 0 on the first
            // run.
            selectedDate=new SimpleDateFormat("dd-MM-yyyy").parse(dateText.getText().toString()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Intent intent=new Intent(getActivity(), HistoryActivity.class);
        // The person name and the day's milliseconds travel as the extras "person" and "date".
        intent.putExtra("person",adapter.choosenName);
        intent.putExtra("date",selectedDate);
        startActivity(intent);
    }
}
