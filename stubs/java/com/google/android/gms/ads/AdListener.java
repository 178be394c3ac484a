// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here: no
// network; a load delivers a blank ad (no text, no image) to the listener the app registered.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
