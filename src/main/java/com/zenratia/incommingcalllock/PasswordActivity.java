/*
 * Lets the user set or change a passcode, or open the pattern screen, and shows Facebook native
 * and interstitial ads around that. Tapping the PIN layout reads the stored "password" value; when
 * it is empty the first-time dialog opens, otherwise the change dialog that also asks for the old
 * code. Both dialogs save the code through SharedPreferencesUtil and write "password" under key
 * "choose" in the "type" preferences. Each onResume runs the ad-removal, network and consent
 * checks, which either load both ads or hide the ad container. Back press shows a loaded
 * interstitial and finishes after it is dismissed, or finishes at once.
 */
package com.zenratia.incommingcalllock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.zenratia.incommingcalllock.pattern.AddPatternActivity;
import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class PasswordActivity extends AppCompatActivity {
    LinearLayout layout_pin,layout_pattern;
    Animation push_animation;
    EditText edtoldpasscode,edtNewPasscode,edtreNewPasscode;
    Button dlg_newadd,newcancel;
    /**
     * Static handle to the running instance, set in onCreate and passed to
     * PPNClass.DoConsentProcess from AdMobConsent.
     */
    public static Activity password_activity;
    /**
     * The "type" preferences; its "choose" key records which lock kind was last saved from this
     * screen.
     */
    SharedPreferences mpref;
    LinearLayout fb_adView,adChoicesContainer, fb_ad_layout;
    @Nullable
    private AdChoicesView adChoicesView;
    /**
     * The current native ad. Each LoadFBNativeAd call replaces it, and onAdLoaded compares
     * incoming ads against it.
     */
    NativeAd nativeAd;
    InterstitialAd fb_interstitialAd;
    LayoutInflater fb_inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Set before onResume runs, so the consent path never receives an unset reference.
        password_activity=this;
        push_animation = AnimationUtils.loadAnimation(this,R.anim.button_push);
        layout_pin=findViewById(R.id.layout_pin);
        layout_pattern=findViewById(R.id.layout_pattern);
        mpref=getSharedPreferences("type", Context.MODE_PRIVATE);
        // Must run before either click listener calls SharedPreferencesUtil.getPassword.
        SharedPreferencesUtil.init(this);
        layout_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                String active_pin=SharedPreferencesUtil.getPassword("password");
                // An empty stored value means no passcode exists yet, so the dialog without an
                // old-code field is shown. For example, a stored "1234" opens the change dialog
                // instead.
                if(active_pin.equals("")){
                    showAddPassCodeDialog();
                }else{
                    showAddNewPassCodeDialog();
                }
            }
        });

        layout_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                Intent intent = new Intent(PasswordActivity.this, AddPatternActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new dialog on every tap and rebinds the shared fields to its views. getPassCode and
     * getRePassCode then read whichever add dialog was shown last.
     */
    private void showAddPassCodeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_new_passcode);
        dialog.setTitle("Passcode Setting ");
        dialog.setCanceledOnTouchOutside(false);
        edtPasscode = dialog.findViewById(R.id.edt_passcode);
        edtrePasscode =dialog.findViewById(R.id.edt_re_passcode);
        dilog_add=dialog.findViewById(R.id.dilog_btn_add);
        cancel=dialog.findViewById(R.id.dilog_btn_cancel);
        dilog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                v.startAnimation(push_animation);
                String pin = getPassCode();
                String pin1 =getRePassCode();
                // When both entries are empty the tap does nothing and the dialog stays open. When
                // only one is empty it falls through to the comparison, so "" against "12" shows
                // the mismatch toast.
                if(TextUtils.isEmpty(pin) && TextUtils.isEmpty(pin1)) {
                }else{
                    if(pin.equals(pin1)){
                        // The passcode is stored first, then "choose" is set. commit() writes
                        // synchronously before the dialog closes.
                        SharedPreferencesUtil.setPassword("password",pin);
                        SharedPreferences.Editor editor = mpref.edit();
                        editor.putString("choose", "password");
                        editor.commit();
                        // The dialog closes only after a matching pair is saved; a mismatch leaves
                        // it open for another try.
                        dialog.dismiss();
                    }else{
                        PPNClass.ShowErrorToast(PasswordActivity.this, "Password not matched!");
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Fields bound by showAddPassCodeDialog and read by the two getters below.
     */
    EditText edtPasscode,edtrePasscode;
    Button dilog_add,cancel;
    /**
     * Returns the current text of the first entry in the most recently shown add dialog.
     */
    public String getPassCode(){
        return edtPasscode.getText().toString();
    }

    public  String  getRePassCode(){
        return edtrePasscode.getText().toString();
    }

    /**
     * Works like the add dialog but uses its own fields, and the stored code is read at tap time,
     * not when the dialog opens.
     */
    public void showAddNewPassCodeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_change_passcode);
        dialog.setTitle("New Passcode Setting ");
        dialog.setCanceledOnTouchOutside(false);
        edtoldpasscode = dialog.findViewById(R.id.edt_oldpasscode);
        edtNewPasscode = dialog.findViewById(R.id.edt_newpasscode);
        edtreNewPasscode =dialog.findViewById(R.id.edt_re_newpasscode);
        dlg_newadd=dialog.findViewById(R.id.dilog_btn_add);
        newcancel=dialog.findViewById(R.id.dilog_btn_cancel);
        dlg_newadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.startAnimation(push_animation);
                String pin = getNewPincode();
                String pin1 = getReNewPincode();
                String oldpin=getOldPincode();
                String active_pin=SharedPreferencesUtil.getPassword("password");
                // The tap is ignored when the new entry and its repeat are both empty, so no
                // empty PIN replaces the stored one.
                if(TextUtils.isEmpty(pin) && TextUtils.isEmpty(pin1)) {
                }else{
                    // The old code is checked before the two new entries are compared. With stored
                    // "1234", old "1111" and new "5"/"6", only "Old pass-code is wrong!" is shown.
                    if(!oldpin.equals(active_pin)){
                        PPNClass.ShowErrorToast(PasswordActivity.this, "Old pass-code is wrong!");
                    }else{
                        if(pin.equals(pin1)){
                            // Same save sequence as the add dialog, so a changed code also resets
                            // "choose" to "password".
                            SharedPreferencesUtil.setPassword("password",pin);
                            SharedPreferences.Editor editor = mpref.edit();
                            editor.putString("choose", "password");
                            editor.commit();
                            dialog.dismiss();
                        }else{
                            PPNClass.ShowErrorToast(PasswordActivity.this, "Pass-code not matched!");
                        }
                    }
                }
            }
        });
        newcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.startAnimation(push_animation);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These three getters read the change dialog's fields, which are bound only when
     * showAddNewPassCodeDialog runs.
     */
    public String getOldPincode(){
        return edtoldpasscode.getText().toString();
    }
    public  String  getNewPincode(){
        return edtNewPasscode.getText().toString();
    }
    public  String  getReNewPincode(){
        return edtreNewPasscode.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checks run on every resume, so returning to this screen throws away the previous ads
        // and loads fresh ones.
        AdMobConsent();
    }

    /**
     * Decides whether ads appear. If REMOVE_ADS is set, or the device is offline, the container is
     * hidden. An EEA user who has not yet given consent is sent to the consent flow. Everyone else
     * goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            if(PPNClass.isOnline(this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER",false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        AdsProcess();
                    } else {
                        // On this path nothing is loaded or hidden here; the ad container keeps
                        // its layout state.
                        PPNClass.DoConsentProcess(this, password_activity);
                    }
                } else {
                    AdsProcess();
                }
            }
            else{
                HideViews();
            }
        }
        else{
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; with the default false the
        // container is hidden.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            LoadFBNativeAd();
            LoadFBInterstitialAd();
        }
        else{
            HideViews();
        }
    }

    private void HideViews() {
        // The container is looked up again here because this can run before LoadFBNativeAd has set
        // the field.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Resets the container to a fresh, hidden ad unit before requesting an ad, so stale views from
     * an earlier resume never show. The container becomes visible only in onAdLoaded.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflating with attachToRoot false and then calling addView applies the container's
        // layout parameters without attaching the view twice.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        // A new ad object is created on each resume and replaces the previous one in nativeAd,
        // which is released first.
        if(nativeAd != null)
        {
            // The previous ad object is released before the reference is overwritten.
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, PPNHelper.fb_native_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd == ad) {
                    Log.e("Home:","Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:","Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:","Facebook Native Ad Loaded!");
                // Callbacks from an ad object that has since been replaced are ignored, so the
                // container shows only for the current ad.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // If the unit view was never inflated there is nothing to fill, so the container
                // stays hidden.
                if (fb_adView == null) {
                    return;
                }
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Clears any earlier registration before FBInflateAd registers the views again.
                nativeAd.unregisterView();
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoicesView is created only once per activity instance and is kept across
                // reloads.
                if (adChoicesView == null &&  adChoicesContainer != null ) {
                    adChoicesView = new AdChoicesView(PasswordActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd,fb_adView, PasswordActivity.this);
                // Returning false lets each touch continue to the normal click handling of the
                // registered views.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:","Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:","Facebook Native Ad Logging Impression!");
            }
        };
        nativeAd.setAdListener(nativeAdListener);
        // MediaCacheFlag.NONE asks the SDK not to precache media before onAdLoaded.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills an inflated native unit from the ad's metadata, sets each field's visibility and
     * registers the unit for interaction. It is static, so it uses only the arguments it is given.
     */
    public static void FBInflateAd(NativeAd nativeAd, View view, Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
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

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but its view is hidden, so it is never shown.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // The whole unit is registered, with the media view and icon, but only the call-to-action
        // button in the list responds to clicks.
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tags each view with its component role in the ad.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are released before super.onDestroy, so no listener outlives the
        // activity.
        if(nativeAd != null)
        {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if(fb_interstitialAd != null)
        {
            fb_interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Replaces any earlier interstitial with a new one on each resume. The dismissal callback is
     * what finishes the activity after the ad has been shown.
     */
    private void LoadFBInterstitialAd() {
        if(fb_interstitialAd != null)
        {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(this, PPNHelper.fb_interstitial_id);
        InterstitialAdListener fb_interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Dismiss...");
                // Completes the back navigation that onBackPressed deferred while the ad was on
                // screen.
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("FB Interstitial:","Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:","Interstitial Logging...");
            }
        };
        fb_interstitialAd.setAdListener(fb_interstitialAdListener);
        fb_interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Unless ads were removed, back goes through ShowInterstitialAd, which finishes the
        // activity either at once or after the ad is dismissed.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false))
        {
            ShowInterstitialAd();
        }
        else
            BackScreen();
    }

    private void ShowInterstitialAd() {
        // Falls back to finishing right away when no interstitial exists or it has not loaded yet,
        // so back still closes the screen.
        if(fb_interstitialAd != null)
        {
            if(fb_interstitialAd.isAdLoaded())
            {
                fb_interstitialAd.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
            BackScreen();
    }

    private void BackScreen() {
        // Single exit point, used by back press and by interstitial dismissal.
        finish();
    }
}
