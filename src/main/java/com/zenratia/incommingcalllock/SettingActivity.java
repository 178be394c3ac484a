/*
 * Shows a settings menu whose two entries open the app-settings and password screens, while back
 * press finishes the activity, with ads shown in between unless the REMOVE_ADS flag is set. On
 * each resume, AdMobConsent checks the stored flags and connectivity and, when allowed, loads a
 * native ad into the ad_layout container and prepares an interstitial. Each tap or back press
 * first stores its destination in action_name and then calls ShowInterstitialAd. That method
 * either shows a loaded interstitial, whose onAdClosed later calls NextScreen, or calls NextScreen
 * at once. NextScreen then dispatches on action_name.
 */
package com.zenratia.incommingcalllock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    RelativeLayout layout_setting, layout_pwdsetting;
    Animation push_animation;

    /**
     * Pending destination read by NextScreen, possibly only after an interstitial closes, so every
     * handler sets it before calling ShowInterstitialAd.
     */
    String action_name = "back";
    /**
     * NextScreen compares action_name to these values ignoring case; a value matching none of them
     * leads nowhere.
     */
    String BACK = "back", APP_SETTINGS = "app_settings", PASSWORD_SETTINGS = "password_settings";
    /**
     * Set to each newly created instance, so it refers to the most recent one until that instance
     * is destroyed.
     */
    public static Activity settings_activity;

    //Ad Mob
    InterstitialAd ad_mob_interstitial;
    /**
     * Rebuilt on every LoadAd call, so a change to SHOW_NON_PERSONALIZE_ADS takes effect on the
     * next load.
     */
    AdRequest interstitial_adRequest;

    //Facebook Native Ad
    LayoutInflater fb_inflater;
    LinearLayout fb_adView, fb_ad_layout;
    /**
     * The current native ad; listener callbacks compare against it so that callbacks from a
     * replaced ad are ignored.
     */
    NativeAd nativeAd;
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // This static reference is what the consent process receives as its activity argument;
        // onDestroy clears it.
        settings_activity = this;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        layout_setting = findViewById(R.id.layout_setting);
        layout_pwdsetting = findViewById(R.id.layout_pwdsetting);

        // With ads enabled, the interstitial already loaded is shown first and only then is LoadAd
        // called. LoadAd replaces ad_mob_interstitial, so the reverse order would try to show a
        // fresh, unloaded ad and skip straight to the next screen.
        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = APP_SETTINGS;

                // A missing REMOVE_ADS entry reads as false, so ads are on by default.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                    LoadAd();
                } else {
                    AppSettingScreen();
                }
            }
        });

        // Same flow as the app-settings entry, with PASSWORD_SETTINGS as the stored destination.
        layout_pwdsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                action_name = PASSWORD_SETTINGS;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                    LoadAd();
                } else {
                    PasswordScreen();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the native ad and interstitial are reloaded each time the
        // screen comes back to the foreground.
        AdMobConsent();
    }

    /**
     * Decision order: if ads are removed or the device is offline, the ad area is hidden. If the
     * user is flagged EEA and ADS_CONSENT_SET is false, only the consent process runs and no ads
     * load here. Otherwise AdsProcess runs. For example, EEA_USER true with ADS_CONSENT_SET false
     * calls DoConsentProcess and skips AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (PPNClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this, settings_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. Otherwise ad_mob_interstitial is not
     * created here, so taps fall through ShowInterstitialAd directly to NextScreen.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadFBNativeAd();
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks the container up again because fb_ad_layout may not have been assigned yet on this
     * path.
     */
    private void HideViews() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The container is hidden and emptied before a new unit is inflated, so at most one unit sits
     * in it and it stays hidden until onAdLoaded shows it.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        // The unit is inflated with attachToRoot false and then added explicitly, so the layout
        // parameters come from the container without attaching twice.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad this one replaces is released first.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, PPNHelper.fb_native_id);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Ignores a callback from an ad other than the current one, for example one
                // started by an earlier resume.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (fb_adView == null) {
                    return;
                }
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Clears any earlier view registration before FBInflateAd registers the unit
                // again.
                nativeAd.unregisterView();
                // Add the AdChoices view into its container.
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, SettingActivity.this);
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            switch (view.getId()) {
                                default:
                                    break;
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills the unit's views by id from the native ad, so the view passed in must contain the ids
     * used below. Only the call-to-action button is passed as clickable; the media and icon views
     * are registered alongside it.
     */
    public static void FBInflateAd(NativeAd nativeAd, View view, Context context) {
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView nativeAdSponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);

        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is filled in but left hidden.
        nativeAdBody.setVisibility(View.GONE);
        nativeAdSponsoredLabel.setVisibility(View.VISIBLE);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tags each view with the ad component it shows, including the hidden body view.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Releases the native ad and its view registration. The static reference is cleared only if it
     * still points here, so a newer instance's reference is not wiped.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (settings_activity == this) {
            settings_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Each call builds a new InterstitialAd and drops the previous one. The npa=1 extras are
     * attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise a plain request is sent.
     */
    private void LoadAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder()
                    .build();
        }

        ad_mob_interstitial = new InterstitialAd(this);
        ad_mob_interstitial.setAdUnitId(PPNHelper.ad_mob_interstitial_ad_id);
        ad_mob_interstitial.loadAd(interstitial_adRequest);

        // The listener is attached right after loadAd is called, so the load callbacks are still
        // routed here.
        ad_mob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("AdMob", "Ad Loaded...");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("AdMob", "Ad Failed to Load...");
            }

            // Closing the ad is the only point where navigation resumes after an interstitial was
            // shown, using whatever action_name held at tap time.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                NextScreen();
            }
        });
    }

    /**
     * Unlike the menu taps, back does not call LoadAd, since the activity finishes once NextScreen
     * runs.
     */
    @Override
    public void onBackPressed() {
        action_name = BACK;

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Three cases: no interstitial was created, it exists but has not loaded (including a failed
     * load), or it is loaded. The first two navigate immediately; the loaded case shows the ad and
     * defers navigation to onAdClosed.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Dispatches on action_name; for example, PASSWORD_SETTINGS stored by the password entry leads
     * to PasswordScreen.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(APP_SETTINGS)) {
            AppSettingScreen();
        } else if (action_name.equalsIgnoreCase(PASSWORD_SETTINGS)) {
            PasswordScreen();
        }
    }

    /**
     * Finishing this activity returns to whatever screen is beneath it in the task.
     */
    private void BackScreen() {
        finish();
    }

    /**
     * Starts the next screen without finishing this one, so returning from it comes back here and
     * triggers onResume again.
     */
    private void AppSettingScreen() {
        Intent appsetting = new Intent(this, AppSettingActivity.class);
        startActivity(appsetting);
    }

    private void PasswordScreen() {
        Intent password = new Intent(this, PasswordActivity.class);
        startActivity(password);
    }

}
