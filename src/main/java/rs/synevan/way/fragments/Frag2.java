/*
 * A tab fragment that lists received locations from the database in an order picked by a stored
 * sort option, with a search box that filters the list by name. Each time the pager marks the tab
 * visible, a background task reloads the shared static list. Its main-thread callback then gives
 * the recycler a fresh adapter, or, if the view is not yet inflated, sets needsReload so that
 * onViewCreated builds the adapter instead. Typing in the search box swaps in an adapter over a
 * filtered copy, and onClick switches between the search button and the edit row.
 */
package rs.synevan.way.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import rs.synevan.way.R;
import rs.synevan.way.adapters.StatusesAdapter;
import rs.synevan.way.room.Database;
import rs.synevan.way.room.ReceivedLocation;

public class Frag2 extends Fragment implements View.OnClickListener {
    RecyclerView recycler;
    StatusesAdapter adapter;
    private static final String ARG_SECTION_NUMBER = "section_number";
    Context context;
    EditText searchEdit;
    Button searchButton;
    Button searchCloseButton;
    RelativeLayout editLayout;
    RelativeLayout nativeAdLayout;
    /**
     * Static, so every instance of this fragment shares it; the background task writes it and both
     * the text watcher and the adapters read it.
     */
    public static List<ReceivedLocation> queries;
    ImageView cancelImage;
    private View rootView;
    // set to 1 when the list was loaded before the view existed
    int needsReload = 0;


    /**
     * Stores the section number in the argument bundle so it survives the fragment being recreated
     * from saved state.
     */
    public static Frag2 newInstance(int sectionNumber) {
        Frag2 fragment = new Frag2();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in rootView because onViewCreated and the async task's callback look up child views
        // through this field.
        rootView = inflater.inflate(R.layout.frag2,container,false);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers the case where the load finished while rootView was still null: the adapter is
        // built here from the already loaded list.
        if(needsReload==1)
        {
            recycler=rootView.findViewById(R.id.rec);
            adapter =new StatusesAdapter(context,queries);
            recycler.setAdapter(adapter);
            recycler.setLayoutManager(new LinearLayoutManager(context));
        }

         nativeAdLayout=rootView.findViewById(R.id.relNativeAd);
        // The pager may have shown this tab before its view existed.
        if(getUserVisibleHint()) nativeAdLayout.setVisibility(View.GONE);

        cancelImage=rootView.findViewById(R.id.cancel);
        cancelImage.setOnClickListener(this);
        editLayout =rootView.findViewById(R.id.reledit);
        editLayout.setVisibility(View.GONE);
        searchButton =rootView.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        searchCloseButton =rootView.findViewById(R.id.btnSearch2);
        searchCloseButton.setVisibility(View.GONE);
        searchCloseButton.setOnClickListener(this);
        searchEdit =rootView.findViewById(R.id.et);
        // Rebuilds the list adapter after every edit, so the visible rows always reflect the
        // current search text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               if(s.equals(""))
               {
                   adapter =new StatusesAdapter(context,queries);
                   recycler.setAdapter(null);
                   recycler.setAdapter(adapter);
                   recycler.setLayoutManager(new LinearLayoutManager(context));
               }
               else
               {

                   // The match is a case-insensitive substring test on name, so "ANA" keeps a row
                   // named "Banana". An empty query matches every name because contains("") is
                   // true, so clearing the box brings back the full list.
                   List<ReceivedLocation> filteredQueries=new ArrayList<>();

                   // If the load has not finished yet, queries may be null or empty, and the
                   // filter then shows an empty list.
                   if(queries!=null&&queries.size()>0)
                   {
                       for(ReceivedLocation queryModel:queries)
                       {
                           if(queryModel.name.toLowerCase().contains(s.toString().toLowerCase()))
                           {
                               filteredQueries.add(queryModel);
                           }
                       }
                   }

                   adapter =new StatusesAdapter(context,filteredQueries);
                   // The recycler is assigned only in onViewCreated or after a load, so typing can
                   // happen before it exists.
                   if(recycler!=null) {
                       recycler.setAdapter(null);
                       recycler.setAdapter(adapter);
                       recycler.setLayoutManager(new LinearLayoutManager(context));
                   }
               }
            }
        });

        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        System.out.println("devtag 2 VVVVVVV "+isVisible());

        if(isVisibleToUser) {


            // Runs on the thread pool executor rather than the default serial one, so this load
            // does not wait behind other AsyncTasks.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {

                    // The option defaults to 1. Values 1, 2 and 3 pick the order: insert time,
                    // message received time, or location fetched time. Any other value leaves
                    // queries as it was before.
                    if (Prefs.getInt("sortop", 1) == 1) {
                        queries = Database.getInstance(context).getQueryModelDao().getAllQuerisByTime();


                    }

                    else if (Prefs.getInt("sortop", 1) == 2) {
                        queries = Database.getInstance(context).getQueryModelDao().getAllQuerisByMessageReceivedTime();


                    }
                    else if (Prefs.getInt("sortop", 1) == 3) {
                        queries = Database.getInstance(context).getQueryModelDao().getAllQuerisByLocationFetchedTime();


                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // rootView is null when the tab was shown before its view was inflated, and
                    // the flag defers building the adapter until onViewCreated.
                    if(rootView!=null) {
                        recycler = rootView.findViewById(R.id.rec);

                        adapter = new StatusesAdapter(context, queries);
                        recycler.setAdapter(null);
                        recycler.setAdapter(adapter);
                        recycler.setLayoutManager(new LinearLayoutManager(context));
                    }
                    else
                    {
                        needsReload=1;
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



            try
            {
                // nativeAdLayout stays null until onViewCreated has run.
                if(nativeAdLayout!=null)
                    nativeAdLayout.setVisibility(View.GONE);
            }
            catch(IndexOutOfBoundsException e)
            {

            }
        }

    }

    @Override
    public void onClick(View view) {

        // Views are compared by identity with the fields assigned in onViewCreated.
        if(view==searchButton)
        {
            searchButton.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            searchCloseButton.setVisibility(View.VISIBLE);
        }
        else if(view==searchCloseButton)
        {
            searchCloseButton.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        }
        else if(view==cancelImage)
        {
            editLayout.setVisibility(View.GONE);
            searchCloseButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        }
    }


}
