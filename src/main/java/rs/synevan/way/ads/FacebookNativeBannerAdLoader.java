/*
 * Loads one native banner ad and draws it into a RelativeLayout. loadNativeAdManagerForMenu
 * creates the NativeBannerAd with its listener and starts the load; the listener's onAdLoaded sets
 * the flag that isNativeAdLoaded reports, and the other callbacks only log. bindLayout stores the
 * container, then showNativeAd inflates fb_native_banner into it. It fills the title, social
 * context, sponsored label and call-to-action from the ad, and registers the title and button for
 * clicks. Each instance keeps the context it was given and holds a single ad, and
 * loadNativeAdManagerForMenu must be called before bindLayout, because showNativeAd uses
 * nativeBannerAd directly.
 */
package rs.synevan.way.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import rs.synevan.way.R;

public class FacebookNativeBannerAdLoader implements NativeAdsManager.Listener{
    private String TAG = "WayAds";
    private Context context;
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    private AdsListener listener;
    private LinearLayout nativeAdContainer;
    private boolean isNativeAdLoaded;

    public FacebookNativeBannerAdLoader(Context context) {
        this.context = context;
    }

    /**
     * Unregistering first detaches the ad from views it was registered on earlier, so the same ad
     * can be registered on the newly inflated banner.
     */
    private void showNativeAd() {

        // Unregister last ad
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);

        nativeAdContainer =
                (LinearLayout) inflater.inflate(
                        R.layout.fb_native_banner, nativeBannerAdContainer, false);
        // The inflated banner is added to the container; existing children are not removed here.
        nativeBannerAdContainer.addView(nativeAdContainer);

        RelativeLayout adChoicesContainer = nativeAdContainer.findViewById(R.id.ad_choices_container);
        // No NativeAdLayout is passed to the options view here.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, null);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdContainer.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call-to-action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The icon view is handed to the SDK to fill; only the title and the button are clickable.
        nativeBannerAd.registerViewForInteraction(
                nativeAdContainer, nativeAdIconView, clickableViews);
    }

    public void bindLayout(RelativeLayout nativeAdBannerLayout) {
        this.nativeBannerAdContainer = nativeAdBannerLayout;
        showNativeAd();
    }

    public void loadNativeAdManagerForMenu() {
        String placementId = "YOUR_NATIVE_BANNER_PLACEMENT_ID";
        nativeBannerAd = new NativeBannerAd(context, placementId);
        // Only onAdLoaded changes state. After a failed load isNativeAdLoaded stays false, so
        // callers that check it skip the banner.
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native banner ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad banner is loaded and ready to be displayed!");
                isNativeAdLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        nativeBannerAd.loadAd();
    }



    public boolean isNativeAdLoaded() {
        return isNativeAdLoaded;
    }

    /**
     * Also sets the flag when this object acts as an ads manager listener;
     * loadNativeAdManagerForMenu registers the anonymous listener instead, not this object.
     */
    @Override
    public void onAdsLoaded() {
        isNativeAdLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
        Log.i(TAG, "NATIVE MANAGER ERROR WHILE LOADING " + adError.getErrorMessage());
    }


}
