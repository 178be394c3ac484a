// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here: no
// network; a load delivers a blank ad (no text, no image) to the listener the app registered.
package com.google.ads.mediation.admob;

/**
 * Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle.
 */
public class AdMobAdapter {
}
