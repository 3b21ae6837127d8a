/*
 * Keeps one process-wide native ad loader. INSTANCE creates it lazily with the application
 * context, loadNativeAdManagerForMenu asks the ads manager for five ads, and the manager's
 * onAdsLoaded callback sets the flag that callers check before binding. bindLayout then stores the
 * target NativeAdLayout, and showNativeAd takes the manager's next ad, inflates native_ad_layout
 * into that layout and registers the ad's title and call-to-action for clicks.
 * loadNativeAdManagerForMenu must run before any bindLayout, because showNativeAd reads the
 * manager directly. Load errors are only logged, so the flag stays false and callers skip the ad.
 */
package rs.synevan.way.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

import rs.synevan.way.R;

public class FacebookNativeAdLoader implements NativeAdsManager.Listener {
    private String TAG = "WayAds";
    private Context context;
    private NativeAdsManager mNativeAdsManager;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private AdsListener listener;
    private LinearLayout nativeAdContainer;
    private boolean isNativeAdLoaded;
    private static FacebookNativeAdLoader instance;

    private FacebookNativeAdLoader(Context context) {
        // The application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        instance = this;
    }

    /**
     * Each call takes the manager's next ad, so repeated binds can show different ads; a null ad
     * leaves the target layout as it was.
     */
    private void showNativeAd() {
        NativeAd ad = mNativeAdsManager.nextNativeAd();
        // Unregister previous views of the ad
        if (ad==null){
            return;
        }
        ad.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);

        nativeAdContainer =
                (LinearLayout) inflater.inflate(
                        R.layout.native_ad_layout, nativeAdLayout, false);
        // Earlier content in the target is removed first, so binding into a recycled layout
        // replaces its ad instead of stacking a second one.
        nativeAdLayout.removeAllViews();
        try {
            nativeAdLayout.addView(nativeAdContainer);
        } catch (NullPointerException npe) {

        }
        LinearLayout adChoicesContainer = nativeAdContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        ImageView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the call-to-action button's space in the layout when the ad has none.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Only the title and the button react to clicks; the media and icon views are passed for
        // the SDK to fill.
        ad.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void bindLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
        showNativeAd();
    }

    /**
     * The application context of the first call is kept for good, and contexts passed later are ignored.
     */
    public static FacebookNativeAdLoader INSTANCE(Context context) {
        // Double-checked locking: the class lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (FacebookNativeAdLoader.class) {
                if (instance == null) {
                    instance = new FacebookNativeAdLoader(context);
                }
            }
        }
        return instance;
    }

    public void loadNativeAdManagerForMenu() {
        String placementId = "YOUR_NATIVE_AD_PLACEMENT_ID";
        int adsToRequest = 5;
        mNativeAdsManager = new NativeAdsManager(context, placementId, adsToRequest);
        mNativeAdsManager.setListener(this);
        mNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

    }

    public boolean isNativeAdLoaded() {
        return isNativeAdLoaded;
    }

    @Override
    public void onAdsLoaded() {
        // Set once and never cleared in this class, so later binds rely on nextNativeAd returning
        // an ad.
        isNativeAdLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
        Log.i(TAG, "NATIVE MANAGER ERROR WHILE LOADING " + adError.getErrorMessage());
    }
}
