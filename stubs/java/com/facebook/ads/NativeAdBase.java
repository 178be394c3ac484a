// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt
// here: no network; a load delivers a blank ad (no text, no image) to the listener the app
// registered.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A blank ad: every text is null and there is no call to action.
 */
public abstract class NativeAdBase implements Ad {

    private NativeAdListener listener;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public enum MediaCacheFlag {
        NONE, ALL
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
