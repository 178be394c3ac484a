/*
 * Activity that either records a security answer or checks a typed answer against the stored one,
 * chosen by the "from" string in the launching intent. The "confirm" and "notconfirm" modes keep
 * the activity_question layout: Set saves non-empty text under "security" in the "secpref"
 * preferences, and both buttons write "choose" into the "type" preferences. The "show" and
 * "newold" modes switch to activity_show_security and compare the typed text with that stored
 * answer. On a match they open AddNewPatternActivity and close other screens through their static
 * instance fields. Every onResume runs AdMobConsent, which either loads a Facebook native ad into
 * fb_ad_layout or hides that layout, and onDestroy releases the ad.
 */
package com.zenratia.incommingcalllock.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zenratia.incommingcalllock.PPNClass;
import com.zenratia.incommingcalllock.PPNHelper;
import com.zenratia.incommingcalllock.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends AppCompatActivity {

    /**
     * Set to the running instance in onCreate; AdMobConsent passes it to PPNClass.DoConsentProcess
     * alongside the activity itself.
     */
    public static Activity question_activity;
    LinearLayout adChoicesContainer;
    /**
     * Created only while null, on the first load that finds a container, so later loads on the
     * same instance reuse the first view.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    /**
     * The ad currently being loaded or shown; each resume replaces it, and onDestroy unregisters
     * and destroys it.
     */
    NativeAd nativeAd;

    LinearLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    /**
     * Ad unit inflated into fb_ad_layout by LoadFBNativeAd; FBInflateAd fills its child views once
     * the ad has loaded.
     */
    LinearLayout fb_adView;

    SharedPreferences mpref;
    private Button cancel, set, sub;
    private EditText et;
    /**
     * Stored answer for the "newold" mode, kept in a field so the click listener can read it;
     * "show" mode uses its own final local copy instead.
     */
    String restoredText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        question_activity = QuestionActivity.this;

        mpref = getSharedPreferences("type", MODE_PRIVATE);
        // Assumes the intent carries extras. The value is compared against four literals in turn,
        // and an unmatched value leaves the activity_question layout with no listeners attached.
        String frm = getIntent().getExtras().getString("from");

        if (frm.equals("confirm")) {

            mpref = getSharedPreferences("type", MODE_PRIVATE);

            // "confirm" mode: the views come from the activity_question layout set above.
            cancel = findViewById(R.id.que_btn_cancel);
            set = findViewById(R.id.que_btn_set);
            et = findViewById(R.id.que_et_answer);

            set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The choice is written before the answer is checked, so after a rejected
                    // empty answer "choose" is already "pattren" while the screen stays open.
                    SharedPreferences.Editor editor = mpref.edit();
                    editor.putString("choose", "pattren");
                    editor.commit();

                    SharedPreferences pref = getApplicationContext().getSharedPreferences("secpref", MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();


                    // No trimming: "  " counts as a valid answer and is stored as is, while ""
                    // shows the error toast and keeps the screen open.
                    if (!et.getText().toString().isEmpty()) {

                        ed.putString("security", et.getText().toString());
                        ed.commit();

                        // Closes the pattern screen behind this one, if its static reference is
                        // set, so it is no longer in the back stack once this activity finishes.
                        if (AddPatternActivity.add_pattern_activity != null) {
                            AddPatternActivity.add_pattern_activity.finish();
                        }

                        QuestionActivity.this.finish();
                    } else {
                        PPNClass.ShowErrorToast(QuestionActivity.this, "Security question should not empty!");
                    }
                }
            });
            // Cancel records the same pattern choice but stores no answer and leaves any earlier
            // "security" value in place.
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharedPreferences.Editor editor = mpref.edit();
                    editor.putString("choose", "pattren");
                    editor.commit();
                    QuestionActivity.this.finish();
                }
            });
        }

        // "notconfirm" mode repeats the confirm flow, but on success it closes
        // AddNewPatternActivity and shows a "Lock Activated" toast.
        if (frm.equals("notconfirm")) {

            set = findViewById(R.id.que_btn_set);
            cancel = findViewById(R.id.que_btn_cancel);
            et = findViewById(R.id.que_et_answer);

            set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharedPreferences.Editor editor = mpref.edit();
                    editor.putString("choose", "pattren");
                    editor.commit();

                    SharedPreferences pref = getApplicationContext().getSharedPreferences("secpref", MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();


                    if (!et.getText().toString().isEmpty()) {

                        ed.putString("security", et.getText().toString());
                        ed.commit();

                        if (AddNewPatternActivity.add_new_pattern_activity != null) {
                            AddNewPatternActivity.add_new_pattern_activity.finish();
                        }

                        PPNClass.ShowSuccessToast(QuestionActivity.this, "Lock Activated");
                        QuestionActivity.this.finish();
                    } else {
                        PPNClass.ShowErrorToast(QuestionActivity.this, "Security question should not empty!");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharedPreferences.Editor editor = mpref.edit();
                    editor.putString("choose", "pattren");
                    editor.commit();
                    QuestionActivity.this.finish();
                }
            });
        }

        // "show" mode replaces the layout, so the question views found under the earlier layout
        // are no longer on screen.
        if (frm.equals("show")) {

            setContentView(R.layout.activity_show_security);

            sub = findViewById(R.id.security_btn_submit);
            et = findViewById(R.id.security_et_answer);

            SharedPreferences pref = getApplicationContext().getSharedPreferences("secpref", MODE_PRIVATE);
            // Read once when the activity is created, so an answer saved while this screen is open
            // is not seen. With no saved answer this is null, and equals then fails for every
            // input.
            final String restoredText = pref.getString("security", null);
            sub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (et.getText().toString() != null) {

                        // The typed text must match the stored answer exactly. The comparison is
                        // case-sensitive and nothing is trimmed; with no stored answer nothing
                        // matches.
                        if (et.getText().toString().equals(restoredText)) {

                            // Sets "pass" to "clear" in "newpref" before AddNewPatternActivity
                            // starts; the log line reads the committed value back.
                            SharedPreferences prf = QuestionActivity.this.getApplicationContext().getSharedPreferences("newpref", MODE_PRIVATE);
                            SharedPreferences.Editor ed = prf.edit();
                            ed.putString("pass", "clear");
                            ed.commit();
                            Log.d("sharred:", "value:" + prf.getString("pass", null));

                            // Closes the active pattern screen, so after the new-pattern screen
                            // the user does not return to it.
                            if (ActivePatternActivity.active_pattern_activity != null) {
                                ActivePatternActivity.active_pattern_activity.finish();
                            }

                            QuestionActivity.this.startActivity(new Intent(QuestionActivity.this, AddNewPatternActivity.class));
                            QuestionActivity.this.finish();
                        } else {
                            // A wrong answer keeps this screen open for another try.
                            PPNClass.ShowErrorToast(QuestionActivity.this, "Security answer no correct!");
                        }
                    }

                }
            });
        }

        // "newold" mode: a match opens AddNewPatternActivity and closes OldPasswordActivity. A
        // mismatch does nothing and shows no message.
        if (frm.equals("newold")) {

            setContentView(R.layout.activity_show_security);

            sub = findViewById(R.id.security_btn_submit);
            et = findViewById(R.id.security_et_answer);

            SharedPreferences pref = getApplicationContext().getSharedPreferences("secpref", MODE_PRIVATE);
            restoredText = pref.getString("security", null);
            sub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (et.getText().toString() != null) {

                        if (et.getText().toString().equals(restoredText)) {

                            QuestionActivity.this.startActivity(new Intent(QuestionActivity.this, AddNewPatternActivity.class));

                            if (OldPasswordActivity.old_password_activity != null) {
                                OldPasswordActivity.old_password_activity.finish();
                            }

                            QuestionActivity.this.finish();
                        }
                    }

                }
            });
        }

        if (frm.equals("newold")) {

            setContentView(R.layout.activity_show_security);

            sub = findViewById(R.id.security_btn_submit);
            et = findViewById(R.id.security_et_answer);

            SharedPreferences pref = getApplicationContext().getSharedPreferences("secpref", MODE_PRIVATE);
            restoredText = pref.getString("security", null);
            sub.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (et.getText().toString() != null) {

                        if (et.getText().toString().equals(restoredText)) {

                            QuestionActivity.this.startActivity(new Intent(QuestionActivity.this, AddNewPatternActivity.class));

                            if (OldPasswordActivity.old_password_activity != null) {
                                OldPasswordActivity.old_password_activity.finish();
                            }

                            QuestionActivity.this.finish();
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen starts a fresh ad request or a fresh
        // consent check.
        AdMobConsent();
    }

    private void AdMobConsent(){

        // With "REMOVE_ADS" set, or when offline, the ad area is hidden. Otherwise a user flagged
        // "EEA_USER" without "ADS_CONSENT_SET" goes through the consent process instead of a load.
        // Example: online, EEA true, consent false leads to DoConsentProcess, and no ad loads on
        // this resume.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {

            if (PPNClass.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadFBNativeAd();
                    }else{
                        PPNClass.DoConsentProcess(QuestionActivity.this,question_activity);
                    }
                }else{
                    LoadFBNativeAd();
                }

            }else{

                fb_ad_layout = findViewById(R.id.fb_ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }

        }else{

            fb_ad_layout = findViewById(R.id.fb_ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }

    }

    private void LoadFBNativeAd() {

        // The area stays hidden and empty until onAdLoaded confirms this ad, so a failed load
        // shows nothing.
        fb_ad_layout = findViewById(R.id.fb_ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        // Inflated with attachToRoot false and then added explicitly, so fb_adView is the unit
        // itself and not the parent layout.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad this one replaces is released first.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Each call creates a new ad with the placement id from PPNHelper; the listener below
        // compares against this field to tell the current ad from earlier ones.
        nativeAd = new NativeAd(QuestionActivity.this, PPNHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                if(nativeAd ==ad){
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");

            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("Home:", "Facebook Native Ad Loaded!");

                // Ignores callbacks from an ad that a later resume has already replaced, or when
                // there is no inflated unit to fill.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if(fb_adView == null){
                    return;
                }
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Clears any earlier view registration before FBInflateAd registers the ad against
                // the new unit.
                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add adChoices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(QuestionActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices icon is added to the container, but the container itself is then
                // hidden.
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd,fb_adView,QuestionActivity.this);

                // Returning false leaves the touch unconsumed, so normal ad click handling still
                // runs.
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
                Log.e("Home:", "Facebook Native Ad Click!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");

            }
        });

        // MediaCacheFlag.NONE asks the SDK not to pre-cache media when loading.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static and independent of this activity's fields. It binds the ad's text to the child views
     * of the given unit, sets their visibility, registers the ad for interaction and tags each
     * component for the SDK. It expects the unit to contain every listed id.
     */
    public static void FBInflateAd(NativeAd nativeAd, View view,Context context) {


        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView advertiserTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdCoverImage = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);

        // Set a listener to get notified on changes or when the user interact with the media view
        nativeAdCoverImage.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // You can get notified when the user change the audio volume of the video
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                // Callback for when the media view is paused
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
                // Callback for when the media finishes playing
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });


        TextView socialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        socialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        advertiserTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdCoverImage.setVisibility(View.VISIBLE);
        socialContext.setVisibility(View.VISIBLE);
        advertiserTitle.setVisibility(View.VISIBLE);
        // The body text is set above but hidden, so only the title, social context, sponsored
        // label, media and button show.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Register the CTA button to listen for clicks.

        List<View> clickableViews = new ArrayList<>();
        // The call-to-action button is the only view in this list, so taps on the other text views
        // are not passed as clickable views.
        clickableViews.add(nativeAdCallToAction);

        // Registers the whole unit with the media view and icon view; this pairs with the
        // unregisterView call in onAdLoaded and onDestroy.
        nativeAd.registerViewForInteraction( view,nativeAdCoverImage,nativeAdIcon, clickableViews);

        // Tags each bound view with its ad component role so the SDK can identify which view shows
        // which asset.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(advertiserTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(socialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    @Override
    protected void onDestroy() {
        // Unregisters before destroying so the ad lets go of the inflated views before it is
        // released; an ad never created is skipped.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

}
