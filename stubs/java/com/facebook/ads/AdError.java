// Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt
// here: no network; a load delivers a blank ad (no text, no image) to the listener the app
// registered.
package com.facebook.ads;

public class AdError {
}
