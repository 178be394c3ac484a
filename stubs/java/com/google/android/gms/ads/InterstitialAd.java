// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here: no
// network; a load delivers a blank ad (no text, no image) to the listener the app registered.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A shown interstitial reports itself closed at once.
 */
public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
