package com.zenratia.incommingcalllock;

/**
 * Values shared by the screens. FireBaseInitializeApp fills the ad ids from the native library at
 * start; is_ad_closed is reset by the permission callbacks.
 */
public class PPNHelper {
    public static String roboto_font_path = "Roboto-Medium.ttf";

    public static boolean is_ad_closed = false;

    public static String ad_mob_pub_id;
    public static String ad_mob_app_id;
    public static String ad_mob_banner_id;
    public static String ad_mob_interstitial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String In_App_Public_Key;
    public static String fire_base_key;

    public static String fb_native_banner_id;
    public static String fb_native_id;
    public static String fb_interstitial_id;
}
