package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK, an ad service not rebuilt here: no ad ever
 * loads, and every request ends in the listener's onAdError.
 */
public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        if (listener != null) {
            listener.onAdError(new AdError());
        }
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
