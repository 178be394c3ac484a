/*
 * Runs the home screen of a call-lock app: a switch turns the lock on or off, a settings row opens
 * SettingActivity, and an info icon opens InfoActivity. The lock flag is stored through
 * SharedPreferencesUtil under "enable" and the passcode under "password". Each switch tap checks
 * overlay permission, then runtime permissions through TedPermission, then flips the stored flag
 * and shows either a set-passcode or a change-passcode dialog. Unless the "REMOVE_ADS" flag in
 * FastSave is true, onCreate schedules two daily alarms once a Firebase token arrives, and
 * onResume uses consent flags to decide whether to load a native AdMob ad or hide the ad
 * containers.
 */
package com.zenratia.incommingcalllock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zenratia.incommingcalllock.firebase.EveningReceiver;
import com.zenratia.incommingcalllock.firebase.MorningReceiver;
import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class HomeActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult when opening the overlay-permission settings
     * screen, and matched again in onActivityResult.
     */
    public static final int Draw_OnWindow = 1;
    Animation push_animation;
    /**
     * Cached copy of the stored "enable" flag; every decision in this class re-reads it from
     * SharedPreferencesUtil first instead of relying on the cached value.
     */
    boolean checkLock;
    /**
     * Static reference that init sets to this activity.
     */
    public static Context mainContext;
    SwitchCompat enable_lock;
    Button cancel, dialog_add;
    EditText edtPasscode, edtrePasscode;
    public static final String EXTRA_MESSAGE = "com.zenratia.incommingcalllock.message";
    RelativeLayout layout_settings;
    SharedPreferences mpref;
    Button dialog_new_add, new_cancel;
    EditText edtoldpasscode, edtNewPasscode, edtreNewPasscode;

    ImageView img_info;

    RelativeLayout rel_static_ads,rel_native_ad;
    UnifiedNativeAd unified_native_ad;
    AdRequest native_ad_request;

    /**
     * Static reference set in onCreate and handed to PPNClass's consent and exit helpers as the
     * activity to act on.
     */
    public static Activity home_activity;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Assigned before onResume can run, so AdMobConsent and onBackPressed never pass a null
        // activity to PPNClass.
        home_activity = this;
        MyExitView.init(this);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // Must run before the "enable" read below: init calls SharedPreferencesUtil.init and binds
        // enable_lock, so the read and setChecked depend on it.
        init();

        // Brings the switch in line with the stored flag, because the layout's default checked
        // state is not tied to preferences.
        checkLock = SharedPreferencesUtil.get("enable");
        if (checkLock) {
            SplashActivity.val = "new";
            enable_lock.setChecked(true);
        } else {
            enable_lock.setChecked(false);
        }

        img_info = findViewById(R.id.img_info);
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoScreen();
            }
        });

        boolean get_remove_ad_status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (get_remove_ad_status == false) {
            // The alarms are scheduled only inside the token success callback, so a launch where
            // the token request fails schedules none. Every other launch schedules them again;
            // AlarmManager replaces an existing alarm that has an equal PendingIntent, so the
            // alarms are not duplicated.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(HomeActivity.this,
                    new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            Log.e("newToken", "Token received");
                            // The token is saved under "fire_base_token" before the alarms are
                            // set, so it is in FastSave by the time the receivers are registered.
                            FastSave.getInstance().saveString("fire_base_token", newToken);

                            MorningTask();
                            EveningTask();
                        }
                    });
        }
    }

    private void InfoScreen() {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }

    public void init() {
        // The private "type" file receives the "choose" key each time a passcode is saved by
        // either dialog.
        mpref = getSharedPreferences("type", MODE_PRIVATE);
        mainContext = this;
        SharedPreferencesUtil.init(this);

        enable_lock = findViewById(R.id.enablelock);
        layout_settings = findViewById(R.id.layout_settings);

        // SwitchCompat has already flipped its checked state when onClick runs, so the branches
        // below re-apply the state from the stored flag rather than keep the tap's visual toggle.
        enable_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canDrawOverlays exists only from API 23. Below that level the check is skipped
                // and the code goes straight to ServiceProcess.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(HomeActivity.this)) {
                        checkLock = SharedPreferencesUtil.get("enable");
                        // With the lock stored as off, the tap's toggle is undone, because the
                        // overlay dialog only leads to system settings and does not change the
                        // stored flag.
                        if (!checkLock) {
                            enable_lock.setChecked(false);
                        }
                        popupAllowDialog();
                    } else {
                        ServiceProcess();
                    }
                } else {
                    ServiceProcess();
                }
            }
        });

        // The settings row requests the same five permissions as the switch. SettingActivity opens
        // only from the granted callback; a denial just logs.
        layout_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                TedPermission.with(HomeActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.READ_CONTACTS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("Permission:", "Permission Granted!");
                                // is_ad_closed is reset to false on both outcomes, as in every
                                // permission callback in this class.
                                PPNHelper.is_ad_closed = false;
                                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Log.e("Permission:", "Permission Denied!");
                                PPNHelper.is_ad_closed = false;
                            }
                        }).check();
            }
        });
    }

    /**
     * Toggles the lock once permissions are granted. Stored true becomes false with the switch
     * unchecked. Stored false becomes true and opens a passcode dialog. Dialog.show does not
     * block, so "enable" is written true right after the dialog appears; only the dialog's cancel
     * button writes it back to false.
     */
    private void ServiceProcess() {

        checkLock = SharedPreferencesUtil.get("enable");
        // Until the permission result arrives, the switch is held at off when the lock is stored
        // as off, so a denied request leaves it matching the flag.
        if (!checkLock) {
            enable_lock.setChecked(false);
        }
        TedPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.READ_CONTACTS)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");
                        PPNHelper.is_ad_closed = false;
                        // Re-read at grant time, because the permission flow may show its own UI
                        // before this callback runs.
                        checkLock = SharedPreferencesUtil.get("enable");
                        if (checkLock) {
                            SplashActivity.val = "new";
                            enable_lock.setChecked(false);
                            SharedPreferencesUtil.setBoolean("enable", false);
                        } else {
                            enable_lock.setChecked(true);
                            // An empty stored password means none has been set yet, so the
                            // first-time dialog asks for it twice. Otherwise the change dialog
                            // also requires the old passcode.
                            if (SharedPreferencesUtil.getPassword("password").equals(""))
                                showAddPasscodeDialog();
                            else {
                                showAddNewPasscodeDialog();
                            }
                            SharedPreferencesUtil.setBoolean("enable", true);
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        PPNHelper.is_ad_closed = false;
                    }
                }).check();
    }

    /**
     * Explains the overlay requirement before sending the user to the system screen; "no" only
     * dismisses, leaving the lock flag untouched.
     */
    private void popupAllowDialog() {

        final Dialog conform_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_overlay_permission);

        Button yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView header_text = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message_text = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The Roboto font is loaded from assets on every call and applied to both buttons and both
        // texts.
        Typeface font = Typeface.createFromAsset(getAssets(), PPNHelper.roboto_font_path);

        yes.setTypeface(font);
        no.setTypeface(font);

        header_text.setTypeface(font);
        message_text.setTypeface(font);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Coming back from the settings screen does not enable the lock on its own. The
                // next switch tap sees the permission through canDrawOverlays and continues to
                // ServiceProcess.
                startActivityForResult(intent, Draw_OnWindow);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * NewApi is suppressed because canDrawOverlays exists only from API 23.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Draw_OnWindow) {
            Settings.canDrawOverlays(this);
        }
    }

    /**
     * First-time passcode dialog. The entered pair must match before it is stored; cancel turns
     * the lock back off.
     */
    private void showAddPasscodeDialog() {

        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setContentView(R.layout.dialog_add_new_passcode);
        dialog.setTitle("Passcode Setting ");
        // Touches outside the dialog do not dismiss it, so the user has to pick add or cancel.
        dialog.setCanceledOnTouchOutside(false);

        // The EditTexts are held in fields so that getPasscode and getRePasscode can read them;
        // those getters are valid only after this dialog has been built.
        edtPasscode = dialog.findViewById(R.id.edt_passcode);

        edtrePasscode = dialog.findViewById(R.id.edt_re_passcode);

        dialog_add = dialog.findViewById(R.id.dilog_btn_add);
        cancel = dialog.findViewById(R.id.dilog_btn_cancel);

        dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                String passcode = getPasscode();
                String rePasscode = getRePasscode();
                // Both fields empty returns with no message. If only one is empty, for example
                // "1234" and "", the equals check below fails and the mismatch toast appears, so
                // an empty passcode is never stored.
                if (TextUtils.isEmpty(passcode) && TextUtils.isEmpty(rePasscode))
                    return;
                if (passcode.equals(rePasscode)) {
                    // Besides saving the passcode, "choose" is set to "password" in the "type"
                    // file. commit writes synchronously before the dialog closes.
                    SharedPreferencesUtil.setPassword("password", passcode);
                    SharedPreferences.Editor mEdit = mpref.edit();
                    mEdit.putString("choose", "password");
                    mEdit.commit();
                    dialog.dismiss();
                    PPNClass.ShowSuccessToast(HomeActivity.this, "Call Block Service Start...");
                } else {
                    PPNClass.ShowErrorToast(HomeActivity.this, "Password Not Matched!");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Cancel undoes the "enable" = true that ServiceProcess wrote when it opened this
                // dialog, so the switch and the flag both end up off.
                enable_lock.setChecked(false);
                SharedPreferencesUtil.setBoolean("enable", false);
                dialog.dismiss();

                PPNClass.ShowErrorToast(HomeActivity.this, "Call Block Service Stop...");
            }
        });

        dialog.show();
    }

    public String getPasscode() {
        return edtPasscode.getText().toString();
    }

    public String getRePasscode() {
        return edtrePasscode.getText().toString();
    }

    /**
     * Change-passcode dialog, shown when a passcode already exists. The old passcode must match
     * the stored one before the new pair is checked.
     */
    public void showAddNewPasscodeDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.setContentView(R.layout.dialog_change_passcode);
        dialog.setTitle("New Passcode Setting ");
        dialog.setCanceledOnTouchOutside(false);
        edtoldpasscode = dialog.findViewById(R.id.edt_oldpasscode);
        edtNewPasscode = dialog.findViewById(R.id.edt_newpasscode);
        edtreNewPasscode = dialog.findViewById(R.id.edt_re_newpasscode);

        dialog_new_add = dialog.findViewById(R.id.dilog_btn_add);
        new_cancel = dialog.findViewById(R.id.dilog_btn_cancel);

        dialog_new_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                String newPasscode = getNewPincode();
                String reNewPincode = getReNewPincode();
                String oldPassCode = getOldPincode();
                String password = SharedPreferencesUtil.getPassword("password");
                // Both new fields empty returns silently, so no empty passcode replaces the stored
                // one. Otherwise the old passcode must equal the stored one before the new pair is
                // compared.
                if (TextUtils.isEmpty(newPasscode) && TextUtils.isEmpty(reNewPincode))
                    return;
                if (!oldPassCode.equals(password)) {
                    PPNClass.ShowErrorToast(HomeActivity.this, "Old password is wrong!");
                    return;
                }
                // Example: stored "1111", old "1111", new "2222" and repeat "2222" saves "2222". A
                // repeat of "2223" shows the mismatch toast and keeps "1111".
                if (newPasscode.equals(reNewPincode)) {
                    SharedPreferencesUtil.setPassword("password", newPasscode);
                    SharedPreferences.Editor mEdit = mpref.edit();
                    mEdit.putString("choose", "password");
                    mEdit.commit();
                    dialog.dismiss();
                } else {

                    PPNClass.ShowErrorToast(HomeActivity.this, "Passcode Not Matched!");
                }
            }
        });

        new_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Cancel disables the lock itself, not just the change. The stored passcode stays
                // as it was, so the next enable opens this dialog again.
                enable_lock.setChecked(false);
                SharedPreferencesUtil.setBoolean("enable", false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This getter and the two below read fields bound by showAddNewPasscodeDialog, so they are
     * valid only after that dialog has been built.
     */
    public String getOldPincode() {
        return edtoldpasscode.getText().toString();
    }

    public String getNewPincode() {
        return edtNewPasscode.getText().toString();
    }

    public String getReNewPincode() {
        return edtreNewPasscode.getText().toString();
    }

    /**
     * Finds the next 09:00:00.000 local time. At 10:30 that time has passed, so it moves to
     * tomorrow's 09:00; at 08:00 it stays today. The alarm then repeats every INTERVAL_DAY and
     * wakes the device (RTC_WAKEUP).
     */
    public void MorningTask() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar date = Calendar.getInstance();
        if (date.after(c))
            c.add(Calendar.DATE, 1);

        Intent registerIntent = new Intent(this, MorningReceiver.class);
        // EveningTask uses the same request code 10000, but PendingIntent matching also compares
        // the target receiver class, so the morning and evening alarms stay separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, registerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheduling as MorningTask at 18:00. Example: at 18:00:00.500 the current time is after
     * the target, so the first alarm goes to tomorrow at 18:00.
     */
    public void EveningTask() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 18);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar date = Calendar.getInstance();
        if (date.after(c))
            c.add(Calendar.DATE, 1);

        Intent registerIntent = new Intent(this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, registerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad decision runs on every resume, so changes to the remove-ads, connectivity or
        // consent flags take effect when the user returns to the screen.
        AdMobConsent();
    }

    /**
     * Remove-ads set or no connection hides both ad containers. An EEA user without a recorded
     * consent goes to PPNClass's consent flow and gets no ad on this pass. All other cases reach
     * AdsProcess.
     */
    private void AdMobConsent(){
        boolean get_remove_ad_status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (get_remove_ad_status) {
            HideViews();
        } else {
            if (!PPNClass.isOnline(HomeActivity.this)) {
                HideViews();
            } else {
                boolean get_eea_user_status = FastSave.getInstance().getBoolean("EEA_USER",false);
                if (get_eea_user_status) {
                    boolean get_ads_consent_status = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (get_ads_consent_status) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(HomeActivity.this,home_activity);
                    }
                } else {
                    AdsProcess();
                }
            }
        }
    }

    private void AdsProcess(){
        // Ads load only when "GOOGLE_PLAY_STORE_USER_ONLY" is true; otherwise the containers are
        // hidden as in the remove-ads case.
        boolean is_from_google_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_from_google_play_store) {
            LoadUnifiedNativeAd();
        } else {
            HideViews();
        }
    }

    /**
     * Both containers are looked up on each call and set to GONE, which also removes the space
     * they take up.
     */
    private void HideViews(){
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
        rel_static_ads = findViewById(R.id.static_layout);
        rel_static_ads.setVisibility(View.GONE);
    }

    /**
     * Builds an AdLoader for PPNHelper's unit id. On load, it inflates native_ad_unified, fills it
     * through PopulateUnifiedNativeAdView and puts it into native_ad_layout.
     */
    private void LoadUnifiedNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, PPNHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first keeps ads from stacking when onResume loads another ad.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load is only logged; the ad containers stay visible and are not hidden.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The "npa" = "1" extra is attached to the request only when "SHOW_NON_PERSONALIZE_ADS" is
        // true; it is AdMob's extra for non-personalized ads.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        //Check Admob non personalize ad is on or not
        boolean is_non_personalize_ads_on = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        if (!is_non_personalize_ads_on) {
            native_ad_request = new AdRequest.Builder().build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView, fills it from the ad, sets
     * visibilities, and calls setNativeAd last so the SDK sees the views that were registered.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        // Kept so that onPause and onDestroy can destroy this ad.
        unified_native_ad = unifiedNativeAd;
        VideoController videoController = unifiedNativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starsView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View iconView = adView.findViewById(R.id.ad_app_icon);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starsView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // The static main image is hidden; the MediaView registered above shows the main content.
        mainImageView.setVisibility(View.GONE);

        ((TextView) headlineView).setText(unifiedNativeAd.getHeadline());
        ((TextView) bodyView).setText(unifiedNativeAd.getBody());
        ((Button) callToActionView).setText(unifiedNativeAd.getCallToAction());

        // Each optional asset that is null hides its view (icon GONE, the others INVISIBLE), so no
        // stale text or image is left showing.
        if (unifiedNativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            starsView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starsView).setRating(unifiedNativeAd.getStarRating().floatValue());
            starsView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unifiedNativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These run after the null checks and override them: body, store and price end up GONE,
        // and stars and advertiser VISIBLE, whatever the ad supplied.
        bodyView.setVisibility(View.GONE);
        starsView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the ad held from the last PopulateUnifiedNativeAdView call, if any ad loaded.
        if(unified_native_ad!=null){
            Log.e("Destroy :","Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The held ad is destroyed on every pause as well; onResume then starts a fresh load.
        if(unified_native_ad!=null){
            Log.e("Pause :","Native Ad paused...");
            unified_native_ad.destroy();
        }
    }

    /**
     * Resyncs the switch from the stored flag, then picks an exit path. Remove-ads or offline uses
     * PPNClass.ExitDialog. Otherwise MyExitView.OpenExitScreen gets the consent flags; in that
     * branch the remove-ads argument is always false.
     */
    @Override
    public void onBackPressed() {
        checkLock = SharedPreferencesUtil.get("enable");
        if (checkLock) {
            SplashActivity.val = "new";
            enable_lock.setChecked(true);
        } else {
            enable_lock.setChecked(false);
        }

        boolean get_remove_ad_status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (get_remove_ad_status) {
            PPNClass.ExitDialog(this,home_activity);
        } else {
            if(PPNClass.isOnline(this)){
                boolean get_eea_user_status = FastSave.getInstance().getBoolean("EEA_USER", false);
                boolean get_consent_status = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                boolean get_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

                MyExitView.OpenExitScreen(get_remove_ad_status, get_eea_user_status, get_consent_status,
                        get_non_personalize_ads, PPNHelper.ad_mob_native_ad_id);
            } else {
                PPNClass.ExitDialog(this,home_activity);
            }
        }

    }

    /**
     * Asks for seven permissions, including SYSTEM_ALERT_WINDOW and READ_CALL_LOG, which the
     * switch and settings requests do not include. Both callbacks only log and reset is_ad_closed.
     */
    private void CheckPermissions() {
        TedPermission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_CALL_LOG)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("Permission:", "Permission Granted!");
                        PPNHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("Permission:", "Permission Denied!");
                        PPNHelper.is_ad_closed = false;
                    }
                }).check();
    }
}
