// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt
// here: no network; a load delivers a blank ad (no text, no image) to the listener the app
// registered.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
    }
}
