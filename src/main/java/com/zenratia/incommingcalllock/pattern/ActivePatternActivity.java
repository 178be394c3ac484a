/*
 * Shows a full-screen pattern lock above the keyguard and closes once the drawn pattern matches
 * the one stored under "pass" in the "newpref" preferences. onCreate applies the window flags and
 * sets a background from a Base64 image in the default preferences. It then reads the stored
 * pattern and wires ActivePattern_listener to the pattern view, whose onPatternDetected passes
 * each finished drawing to doCreatePattern for a SHA-1 comparison. Each onResume runs
 * AdMobConsent, which hides the ad slot, starts the consent flow, or calls LoadFBNativeBannerAd to
 * request a native banner and fill it through NativeBannerInflateAd. The forget button opens
 * QuestionActivity instead of unlocking.
 */
package com.zenratia.incommingcalllock.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class ActivePatternActivity extends LockPatternActivity {
    /**
     * Only onPatternStart and onPatternDetected of this listener do anything; the other callbacks
     * are empty.
     */
    private final PatternView.OnPatternListener mPatternViewListener = new ActivePattern_listener();
    SharedPreferences prefrences;
    RelativeLayout relativeLayout;
    private Button forget;
    public static Activity active_pattern_activity;
    /**
     * Stored pattern string read in onCreate; it is "null" when nothing is saved, and every
     * drawing is compared against it in doCreatePattern.
     */
    String restoredText;
    SharedPreferences shre;

    String previouslyEncodedImage;
    RelativeLayout pattern_layout_bg;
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
        // The keyguard dialog type together with SHOW_WHEN_LOCKED and DISMISS_KEYGUARD lets this
        // window appear over the lock screen.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // requestWindowFeature has to run before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the navigation bar, and IMMERSIVE keeps it hidden until the user swipes in from
        // the edge.
        int hideSystemBars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(hideSystemBars);

        setContentView(R.layout.activity_old_password);
        // This static field lets the consent flow and other screens reach this instance, until
        // onDestroy clears it.
        active_pattern_activity=this;

        pattern_layout_bg = findViewById(R.id.pattern_layout_bg);

        shre = PreferenceManager.getDefaultSharedPreferences(ActivePatternActivity.this);
        // An empty string means no custom background; any other value is treated as a
        // Base64-encoded image.
        previouslyEncodedImage = shre.getString("image_data", "");

        // Only a non-empty value is decoded; otherwise the layout keeps its own background.
        if( !previouslyEncodedImage.equalsIgnoreCase("") ){
            byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
            Bitmap bitmapBG = BitmapFactory.decodeByteArray(b, 0, b.length);
            BitmapDrawable background = new BitmapDrawable(bitmapBG);
            pattern_layout_bg.setBackgroundDrawable(background);
        }

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("newpref", MODE_PRIVATE);
        // A missing key yields the string "null", which is then used as the stored pattern.
        restoredText = prefs.getString("pass", "null");

        if(restoredText.equals("clear")) {
            android.os.Process.killProcess(android.os.Process.myPid());
            startActivity(new Intent(ActivePatternActivity.this, AddPatternActivity.class));
            finish();
        }

        relativeLayout = findViewById(R.id.laybg);
        prefrences = PreferenceManager.getDefaultSharedPreferences(ActivePatternActivity.this);

        if(getIntent() != null){
            // A kill extra of 1 closes the screen at once, but finish only schedules the close, so
            // the view setup below still runs on this instance.
            if(getIntent().hasExtra("kill") && getIntent().getExtras().getInt("kill") == 1)
            {
                this.finish();
            }}
        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);

        forget = findViewById(R.id.insert_pattern_cancel);

        // The prompt is set on each create; doCreatePattern later changes the text only for short
        // patterns.
        lockTextInfo.setText("Draw Pattern to unlock");
        lockTextInfo.setTextColor(getResources().getColor(R.color.black));

        lockPatternView.setOnPatternListener(mPatternViewListener);
    }

    private void doCreatePattern(List<PatternView.Cell> pattern) {
        // A drawing of fewer than 4 cells is rejected before any hashing: for example, a 3-cell
        // drawing shows Wrong, is cleared and shows the retry text.
        if (pattern.size() < 4) {
            // Show error message
            lockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            lockPatternView.clearPattern();
            lockTextInfo.setText("Wrong Pattern,try again!");
        } else {
            // The stored string is parsed back into cells, both patterns are hashed through
            // PatternUtils, and equal hashes unlock.
            if(PatternUtils.patternToSha1(PatternUtils.stringToPattern(restoredText)).equals(PatternUtils.patternToSha1(pattern)))
            {
                forget.setEnabled(true);
                lockPatternView.clearPattern();
                // On a match the button is re-enabled and the grid cleared, then the lock screen
                // closes.
                finish();
            }else{
                // A mismatch shows Wrong and clears the grid but leaves the prompt text unchanged.
                lockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                lockPatternView.clearPattern();
            }
        }
    }

    class ActivePattern_listener implements PatternView.OnPatternListener{

        @Override
        public void onPatternStart() {
            // Each new drawing resets the display from Wrong back to Correct.
            lockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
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

    /**
     * Opens QuestionActivity with from set to "show" and does not finish this screen.
     */
    public void cancelButtonAction(View view) {
        Intent intent = new Intent(ActivePatternActivity.this, QuestionActivity.class);
        intent.putExtra("from","show");
        startActivity(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Only HOME reports as handled; no key event is passed on
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            return false;
        }
        else if(event.getKeyCode() == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        // Cleared only while it still points to this instance, so a newer lock screen that already
        // replaced it keeps its reference.
        if (active_pattern_activity == this) {
            active_pattern_activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad slot is checked again each time the screen comes back.
        AdMobConsent();
    }

    /**
     * Decision order: REMOVE_ADS true hides the slot, offline hides it, and online non-EEA users
     * load the banner at once; EEA users load it only after ADS_CONSENT_SET is true, and otherwise
     * the consent flow starts.
     */
    private void AdMobConsent(){
        boolean isRemovedAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isRemovedAds) {
            if (PPNClass.isOnline(ActivePatternActivity.this)) {
                boolean isEEA = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEA == true) {
                    boolean isAdSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isAdSet) {
                        LoadFBNativeBannerAd();
                    }
                    else {
                        // Passes this activity together with the static reference that onCreate
                        // set to this instance.
                        PPNClass.DoConsentProcess(this, active_pattern_activity);
                    }
                }
                else {
                    LoadFBNativeBannerAd();
                }
            }
            else{
                fb_ad_layout= findViewById(R.id.ad_layout);
                // INVISIBLE keeps the slot's space in the layout, unlike GONE.
                fb_ad_layout.setVisibility(View.INVISIBLE);
            }
        }
        else{
            fb_ad_layout=findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The banner layout is inflated on each call and added to the emptied slot when this call's ad
     * loads.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout= findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);
        // Each load replaces the earlier banner: its view is removed and its ad released.
        fb_ad_layout.removeAllViews();
        // Reset so that the new banner view is attached only once, when this load's ad arrives.
        isAdViewAdded = false;
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // The ad object is stored before loading, and onAdLoaded compares its callback argument
        // against it.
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
                // Drops callbacks from any ad other than the current one, for example an earlier
                // request that finished after a reload.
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
                    // The AdChoices view is built only for the first loaded ad in this instance,
                    // and later loads keep the existing one.
                    mAdChoicesView = new AdChoicesView(ActivePatternActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The container is hidden with GONE, so it takes no space in the banner.
                mAdChoicesContainer.setVisibility(View.GONE);

                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ActivePatternActivity.this);

                // The listener returns false for every action, so touches are never consumed here
                // and the ad's own handling still runs.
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
     * Copies the advertiser name, social context and sponsored label into the banner's text views,
     * and registers only the call-to-action button as clickable, with the icon view as the ad
     * icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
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
        // Back closes the lock screen without a pattern being drawn.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
    // Swallows volume, power, camera and home keys
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_POWER:
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;
        }

        return false;
    }
}
