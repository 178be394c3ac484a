// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here: no
// network; a load delivers a blank ad (no text, no image) to the listener the app registered.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
