// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt
// here: no network; a load delivers a blank ad (no text, no image) to the listener the app
// registered.
package com.facebook.ads;

import android.content.Context;

/**
 * A shown interstitial reports itself displayed and dismissed at once.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
