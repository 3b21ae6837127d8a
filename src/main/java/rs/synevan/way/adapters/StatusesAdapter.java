/*
 * Shows a list of location requests in a RecyclerView, where each row gives the contact's name,
 * phone, sent time, avatar and a red or green status dot, and every third row also gets a native
 * ad bound into its ad slot. Tapping a row opens a details dialog built by showDialog. The dialog
 * shows the received time, location time and coordinates, and it can switch the activity's pager
 * to the map and zoom on the point, or re-send the request. Re-sending goes through
 * sendMessageAndRecordInDb, which sends the SMS and then inserts the new pending entry at the top
 * via addItem. The adapter holds the caller's list itself, so getList and getItem expose the same
 * entries that the rows draw from.
 */
package rs.synevan.way.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.maps.model.LatLng;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import rs.synevan.way.R;
import rs.synevan.way.activities.MainActivity;
import rs.synevan.way.ads.FacebookNativeAdLoader;
import rs.synevan.way.fragments.Frag1;
import rs.synevan.way.messaging.SmsSender;
import rs.synevan.way.room.ReceivedLocation;
import rs.synevan.way.utils.Statuses;

public class StatusesAdapter extends RecyclerView.Adapter<StatusesAdapter.MyViewHolder> {
    Context context;
    List<ReceivedLocation> locations;
    SimpleDateFormat dateFormat;
    /**
     * Set to the tapped row's position just before its dialog opens; nothing in this class reads
     * it back.
     */
    int selectedPosition;

    /**
     * View-type codes returned by getItemViewType and compared in onBindViewHolder.
     */
    public static final int AD = 1;
    public static final int NOT_AD = 2;

    public StatusesAdapter(Context context, List<ReceivedLocation> locations) {
        this.context = context;
        this.locations = locations;
        // One formatter is reused for every row's sent time, as day-month-year and 24-hour time.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is not used here: ad and plain rows share item_queris, and its relNativeAd
        // slot is only filled for AD rows.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_queris, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(locations.get(position).name);

        // With a null messageSentTime the time view is emptied, so a recycled holder does not
        // keep another row's time.
        if (locations.get(position).messageSentTime != null) {
            holder.time.setText(dateFormat.format(locations.get(position).messageSentTime));
        } else {
            holder.time.setText("");
        }
        holder.phone.setText(locations.get(position).phone);
        // column1 holds the avatar's content URI. A read failure (IOException) or a
        // NullPointerException falls back to the contact placeholder, so a recycled holder never
        // keeps an earlier row's picture.
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(locations.get(position).column1));
            holder.avatar.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.contact));
        } catch (NullPointerException e) {
            holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.contact));
        }
        // barva oznacava status sent/received
        if (locations.get(position).status == Statuses.PENDING) {
            // poslat zahtev
            holder.statusIndicator.setBackgroundResource(R.drawable.circle_red);
        } else {
            // Any status other than pending shows green.
            holder.statusIndicator.setBackgroundResource(R.drawable.circle_green);
        }

        // na klik prikaz detalja
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at bind time, so the dialog opens for the entry
                // that sat at this index when the row was bound.
                selectedPosition = position;
                showDialog(position);
            }
        });

        // The holder's ad container tag marks it as already filled. A null or false tag means the
        // loaded ad is bound and the tag set to true, so scrolling back over the row does not pull
        // another ad into it. Nothing is bound until the shared loader reports a loaded ad.
        if (getItemViewType(position) == AD) {
            try {
                if (FacebookNativeAdLoader.INSTANCE(context).isNativeAdLoaded() && (holder.adContainer.getTag() == null ||
                        holder.adContainer.getTag() instanceof Boolean && !(Boolean) holder.adContainer.getTag())) {
                    FacebookNativeAdLoader.INSTANCE(context).bindLayout(holder.adContainer);
                    holder.adContainer.setTag(true);
                }
            } catch (ClassCastException cce) {
                // do nothing
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (locations != null && locations.size() > 0) {
            return locations.size();
        }
        return 0;
    }

    /**
     * Metoda koja prikazuje alert sa zabelezenim timestamp-ovima i koordinatama
     *
     * @param position pozicija needovanog qerieja
     */
    private void showDialog(final int position) {

        // The context must be the MainActivity, because the ad fallback and the map button cast
        // it. The window feature is requested before setContentView, because Android needs
        // features set before content is added.
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loc_details);

        RelativeLayout relativeLayout = dialog.findViewById(R.id.relNativeBannerAd);
        TextView sent, received, latitude, time, longitude;
        Button mapButton, repeatButton;
        NativeAdLayout adContainer;
        sent = dialog.findViewById(R.id.txtSent);
        received = dialog.findViewById(R.id.txtReceived);
        latitude = dialog.findViewById(R.id.txtLatitude);
        time = dialog.findViewById(R.id.txtTime);
        longitude = dialog.findViewById(R.id.txtLongitude);
        mapButton = dialog.findViewById(R.id.btnShowOnMap);
        repeatButton = dialog.findViewById(R.id.btnSendRequest);
        adContainer = dialog.findViewById(R.id.relNativeAd);

        // When the shared native ad is loaded, it fills relNativeAd. Otherwise that slot is
        // hidden, and the activity's fnbal loader, if it has an ad, fills the relNativeBannerAd
        // layout and makes it visible. With neither loaded, the dialog shows no ad.
        if (FacebookNativeAdLoader.INSTANCE(context).isNativeAdLoaded()) {
            FacebookNativeAdLoader.INSTANCE(context).bindLayout(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
            if (((MainActivity) context).fnbal.isNativeAdLoaded()) {
                ((MainActivity) context).fnbal.bindLayout(relativeLayout);
                relativeLayout.setVisibility(View.VISIBLE);
            }
        }

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).mViewPager.setCurrentItem(0);
                // Page 0 has just been selected. The zoom only runs if the pager adapter returns a
                // fragment, and that fragment must be a Frag1.
                if (((MainActivity) context).mSectionsPagerAdapter.getFragment() != null) {
                    try {
                        // Empty coordinate strings just close the dialog. Otherwise the strings
                        // are parsed as doubles, e.g. "44.8" and "20.4" give LatLng(44.8, 20.4),
                        // and accuraccy is truncated to an int. A non-numeric coordinate or a null
                        // field throws; the exception is swallowed and the dialog still closes.
                        if (locations.get(position).longitude.equals("") || locations.get(position).latitude.equals("")) {
                            dialog.dismiss();
                            return;
                        } else
                            ((Frag1) ((MainActivity) context).mSectionsPagerAdapter.getFragment()).onZoomCalled(new LatLng(Double.valueOf(locations.get(position).latitude), Double.valueOf(locations.get(position).longitude)),
                                    locations.get(position).name, locations.get(position).locationTime.getTime(),
                                    (int) locations.get(position).accuraccy, locations.get(position).column6, locations.get(position).column7);
                    } catch (NumberFormatException i) {
                        // samo da se app ne srusi
                    } catch (NullPointerException n) {
                        // samo da se app ne srusi
                    }
                }
                dialog.dismiss();
            }
        });

        // Re-sends the request to the same contact as a new pending entry.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before sending. The new entry copies only name, phone and
                // column1, starts at zoom level 16 with shownToUser 0, and is stamped with the
                // current time.
                dialog.dismiss();
                ReceivedLocation aLocation = new ReceivedLocation();
                aLocation.zoomLevelSelected = 16;
                aLocation.shownToUser = 0;
                aLocation.messageSentTime = new Date(System.currentTimeMillis());
                aLocation.status = Statuses.PENDING;
                aLocation.name = locations.get(position).name;
                aLocation.phone = locations.get(position).phone;
                aLocation.column1 = locations.get(position).column1;
                sendMessageAndRecordInDb(aLocation);
            }
        });
        sent.setText(locations.get(position).name);
        // The received and location times are set only when present. The dialog is built fresh on
        // each tap, so no earlier value can remain. The location time format leaves out the year.
        if (locations.get(position).messageReceivedTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            received.setText(dateFormat.format(locations.get(position).messageReceivedTime));
        }

        latitude.setText(locations.get(position).latitude);
        longitude.setText(locations.get(position).longitude);
        if (locations.get(position).locationTime != null) {
            SimpleDateFormat dayDate = new SimpleDateFormat("dd-MM HH:mm");
            time.setText(dayDate.format(locations.get(position).locationTime));
        }

        dialog.show();
    }

    // dodaje u recyclerviev i notiofajuje adapter
    private void addItem(ReceivedLocation location) {

        // Index 0 makes the newest request appear first. This is the list passed to the
        // constructor, so the caller's list changes too.
        locations.add(0, location);

        notifyItemInserted(0);
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        // svaki treci element je reklama
        if (position % 3 == 0) {
            return AD;
        } else {
            return NOT_AD;
        }
    }

    public ReceivedLocation getItem(int position) {
        return locations.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it need a notify call
     * before the rows update.
     */
    public List<ReceivedLocation> getList() {
        return locations;
    }

    //holder class to hold reference
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView phone;
        CircleImageView avatar;
        public TextView time;
        View statusIndicator;
        ConstraintLayout root;
        NativeAdLayout adContainer;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtName);
            phone = view.findViewById(R.id.txtNumber);
            avatar = view.findViewById(R.id.civ);
            time = view.findViewById(R.id.time);
            statusIndicator = view.findViewById(R.id.status);
            root = view.findViewById(R.id.root);
            // relNativeAd is looked up for every row, but onBindViewHolder only binds into it for
            // AD rows.
            adContainer = view.findViewById(R.id.relNativeAd);
        }

    }

    /**
     * Sends the request SMS with the entry's phone, name and column1 through a new SmsSender, then
     * inserts the entry at the top via addItem. The dialog's repeat button calls it, and it is
     * public for other callers.
     */
    public void sendMessageAndRecordInDb(ReceivedLocation received) {
        // salje poruku
        SmsSender smsSender = new SmsSender(context);
        smsSender.sendRequest(received.phone, received.name, received.column1);
        // dodaje u listu
        addItem(received);
    }
}
