// Stand-in for Audience Network's NativeAdsManager: loads one placeholder ad, reaching no server.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final NativeAd ad;
    private Listener listener;
    private boolean loaded;

    /**
     * adsToRequest is ignored; the SDK's manager requests up to that many ads, while this stub
     * only ever holds one, returned on every nextNativeAd call.
     */
    public NativeAdsManager(Context context, String placementId, int adsToRequest) {
        ad = new NativeAd(context, placementId);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /** The placeholder once loaded, else null. */
    public NativeAd nextNativeAd() {
        return loaded ? ad : null;
    }
}
