// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt
// here: no network; a load delivers a blank ad (no text, no image) to the listener the app
// registered.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdBodyText() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
