/*
 * Application class that prepares shared state before any activity runs: it installs MultiDex in
 * attachBaseContext, initializes Mobile Ads, FastSave and Audience Network, splits two strings
 * returned by a native library into PPNHelper's ad and key fields, and saves whether the installer
 * package is on its list under GOOGLE_PLAY_STORE_USER_ONLY. AppSettingActivity later reads that
 * flag and the FB IDs to decide whether to load ads and which placements to request.
 */
package com.zenratia.incommingcalllock;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;

    static {
        // Loaded when the class loads, before onCreate calls the native methods.
        System.loadLibrary("native-lib");
    }

    public native String StringADMobCode();
    public native String StringFBCode();

    @Override
    public void onCreate() {
        super.onCreate();

        fire_base_app = this;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));

        // Must come before the saveBoolean call at the end of onCreate.
        FastSave.init(getApplicationContext());

        AudienceNetworkAds.initialize(getApplicationContext());
        AudienceNetworkAds.isInAdsProcess(getApplicationContext());

        // The string is split on "::" and needs at least eight pieces; fewer make the index reads
        // throw and stop app startup.
        String[] StringAdMobSep = StringADMobCode().split("::");

        PPNHelper.ad_mob_pub_id = StringAdMobSep[0];

        PPNHelper.ad_mob_app_id = StringAdMobSep[1];

        PPNHelper.ad_mob_banner_id = StringAdMobSep[2];

        PPNHelper.ad_mob_interstitial_ad_id = StringAdMobSep[3];

        PPNHelper.ad_mob_native_ad_id = StringAdMobSep[4];

        PPNHelper.MERCHANT_ID = StringAdMobSep[5];

        PPNHelper.In_App_Public_Key = StringAdMobSep[6];

        PPNHelper.fire_base_key = StringAdMobSep[7];

        // Needs at least three "::"-separated pieces, for the same reason.
        String[] StringFbSep = StringFBCode().split("::");

        PPNHelper.fb_native_banner_id = StringFbSep[0];

        PPNHelper.fb_native_id = StringFbSep[1];

        PPNHelper.fb_interstitial_id = StringFbSep[2];

        final boolean playStoreCheck = verifyInstallerId(getApplicationContext());
        Log.e("Play Store :", "App Install from PlayStore: " + playStoreCheck);

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", playStoreCheck);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns the instance stored in onCreate; null before onCreate has run.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // A null installer, when none is recorded, gives false, as does any name not in the list.
        return installer != null && validInstallers.contains(installer);
    }
}
