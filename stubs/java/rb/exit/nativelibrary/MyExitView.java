// Stand-in for the exit-screen library rb.exit.nativelibrary (an ad-carrying exit screen, not
// served by any registry). init keeps the activity; OpenExitScreen ends it, as the exit screen
// does when the user leaves through it. No ad is shown.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    public static void init(Activity current) {
        activity = current;
    }

    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        if (activity != null) {
            activity.finish();
        }
    }
}
