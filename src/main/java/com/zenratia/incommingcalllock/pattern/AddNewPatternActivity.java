/*
 * Records a new unlock pattern in two rounds and saves it under "pass" in the "newpref"
 * preferences. pattern_listner passes each drawing to doCreatePattern. In the first round, a
 * pattern of at least 4 cells is kept in lastPattern and enables the button, which
 * confirmButtonAction then relabels from "Continue" to "Confirm". In the second round, the drawing
 * must hash-equal lastPattern to enable the button again, and confirming writes lastPattern as a
 * string, opens QuestionActivity with question_from and closes this screen. Each onResume runs the
 * same ad consent and native banner steps through AdMobConsent and LoadFBNativeBannerAd.
 */
package com.zenratia.incommingcalllock.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zenratia.incommingcalllock.PPNClass;
import com.zenratia.incommingcalllock.PPNHelper;
import com.zenratia.incommingcalllock.R;

import java.util.ArrayList;
import java.util.List;

public class AddNewPatternActivity extends LockPatternActivity {
    private final PatternView.OnPatternListener mPatternViewListener = new pattern_listner();
    SharedPreferences prefrences;
    RelativeLayout relativeLayout;
    /**
     * Its label doubles as the round marker: "Continue" means the first drawing, and any other
     * label means the confirming one.
     */
    private Button confirmButton;
    /**
     * First accepted drawing; it stays null until a pattern of 4 or more cells is detected and is
     * reset at the start of each first-round drawing.
     */
    List<PatternView.Cell> lastPattern;
    SharedPreferences pref;
    /**
     * Last pattern string written by confirmButtonAction, held in a static field shared across
     * instances.
     */
    public static String save;
    /**
     * Points to the live instance for the consent flow; onDestroy clears it only while it still
     * points to this one.
     */
    public static Activity add_new_pattern_activity;
    /**
     * The "from" extra QuestionActivity gets after Confirm; AddPatternActivity sets "confirm".
     */
    protected String question_from = "notconfirm";
    private LinearLayout mAdView;

    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private RelativeLayout mAdChoicesContainer;
    private boolean isAdViewAdded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pattern);
        add_new_pattern_activity=this;

        // The same "newpref" file and "pass" key that ActivePatternActivity reads to unlock.
        pref = getApplicationContext().getSharedPreferences("newpref", MODE_PRIVATE);
        relativeLayout = findViewById(R.id.laybg);
        prefrences = PreferenceManager.getDefaultSharedPreferences(AddNewPatternActivity.this);

        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);

        confirmButton = findViewById(R.id.insert_pattern_continue);

        lockPatternView.setOnPatternListener(mPatternViewListener);

    }

    private void doCreatePattern(List<PatternView.Cell> pattern){
        // Short drawings only show Wrong, and the button stays disabled from onPatternStart; for
        // example, a 3-cell drawing leaves lastPattern as it was.
        if (pattern.size() < 4) {
            // Pattern too short
            lockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
        }else{
            if (lastPattern == null) {
                // First attempt
                lastPattern = new ArrayList<>();
                // The cells are copied into a new list, so lastPattern does not share the list
                // object passed in.
                lastPattern.addAll(pattern);
                confirmButton.setEnabled(true);
            }else
            {
                // Second round: drawing the same cells as round one gives equal hashes and enables
                // Confirm, while any other drawing disables it and shows Wrong; lastPattern stays
                // as the first drawing.
                if (PatternUtils.patternToSha1(lastPattern).equals(PatternUtils.patternToSha1(pattern))){
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                    lockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                }
            }
        }
    }

    class pattern_listner implements PatternView.OnPatternListener{

        @Override
        public void onPatternStart() {
            lockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
            // Every new drawing disables the button until doCreatePattern accepts it.
            confirmButton.setEnabled(false);
            // While still in the first round, starting a new drawing discards the earlier one so
            // the new drawing replaces it; after the switch to Confirm, lastPattern is kept for
            // comparison.
            if ("Continue".equals(confirmButton.getText())) {
                lastPattern = null;
            }
        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> list) {

        }

        @Override
        public void onPatternCellAdded(List<PatternView.Cell> list, MotionEvent motionEvent) {

        }

        @Override
        public void onPatternDetected(List<PatternView.Cell> pattern) {
            doCreatePattern(pattern);
        }
    }

    public void confirmButtonAction(View view) {
        // The first press moves to the confirming round: the grid is cleared and the button stays
        // disabled until a matching drawing.
        if ("Continue".equals(confirmButton.getText())) {
            lockPatternView.clearPattern();
            confirmButton.setText("Confirm");
            confirmButton.setTextColor(getResources().getColor(R.color.black));
            confirmButton.setEnabled(false);
        } else {
            // lastPattern holds the first-round drawing, which the confirming round matched by
            // hash.
            save = PatternUtils.patternToString(lastPattern);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("pass", save);
            // commit writes synchronously, so the pattern is stored before QuestionActivity
            // starts.
            editor.commit();
            Intent intent = new Intent(AddNewPatternActivity.this,QuestionActivity.class);
            intent.putExtra("from",question_from);
            startActivity(intent);
            finish();
        }
    }

    public void cancelButtonAction(View view) {
        // Leaves without saving anything.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        if (add_new_pattern_activity == this) {
            add_new_pattern_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Same order as the unlock screen: removed ads or no connection hide the slot, non-EEA users
     * or EEA users with consent set load the banner, and other EEA users go through the consent
     * flow.
     */
    private void AdMobConsent() {
        boolean isRemovedAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isRemovedAds) {
            if (PPNClass.isOnline(AddNewPatternActivity.this)) {
                boolean isEEA = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEA == true) {
                    boolean isAdSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isAdSet) {
                        LoadFBNativeBannerAd();
                    }
                    else {
                        PPNClass.DoConsentProcess(this, add_new_pattern_activity);
                    }
                }
                else
                {
                    LoadFBNativeBannerAd();
                }
            }
            else{
                fb_ad_layout= findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.INVISIBLE);
            }
        }
        else{
            fb_ad_layout=findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.INVISIBLE);

        }

    }
    private void LoadFBNativeBannerAd() {
        fb_ad_layout= findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        // Each load replaces the earlier banner: its view is removed and its ad released.
        fb_ad_layout.removeAllViews();
        // Reset so that this load's view is attached only once, when its ad arrives.
        isAdViewAdded = false;
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        fb_banner_ad_view = new NativeBannerAd(this, PPNHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores ads other than the current request, such as one from a load replaced by
                // a later resume.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    //add ad view to ad_view
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();
                // Add the AdOptionsView
                if (mAdChoicesView == null) {
                    // Created only for the first loaded ad in this instance and kept after that.
                    mAdChoicesView = new AdChoicesView(AddNewPatternActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);

                NativeBannerInflateAd(fb_banner_ad_view, mAdView, AddNewPatternActivity.this);

                // Returns false for every action, so touches are not consumed here.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent e) {
                        int id;
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                id = view.getId();
                                return false;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }
    /**
     * Fills the banner's text views from the ad and registers only the call-to-action button as
     * clickable, with the icon view as the ad icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving, the same as cancel.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
