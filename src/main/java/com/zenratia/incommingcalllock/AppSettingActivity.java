/*
 * Settings screen where the user chooses between applying to all contacts or to a picked list
 * stored through SQLiteContacts, adds contacts or opens the list once READ_CONTACTS is granted,
 * and picks a gallery image that is sent to UCrop while the uncropped original is saved as Base64
 * JPEG in the default shared preferences. onCreate must run MakeDirectory and init before the
 * saved switch state is applied, because init binds the views and attaches the switch listener.
 * Every onResume checks FastSave flags and either loads a native and an interstitial ad or hides
 * the ad area. A back press shows the loaded interstitial first, and its dismissal, or its
 * absence, finishes the screen.
 */
package com.zenratia.incommingcalllock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zenratia.incommingcalllock.model.contacts;
import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppSettingActivity extends AppCompatActivity{

    /**
     * Mirrors the "contacts" preference; while checked, the add and list rows are hidden.
     */
    SwitchCompat allcontact;
    RelativeLayout layout_addcontact, layout_listcontact, gallary;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult's switch.
     */
    public static final int PICK_CONTACT = 1;
    public static final int PICK_GALLERY_IMAGE = 2;
    boolean enableallcontact;

    Animation push_animation;

    /**
     * Replaced by a fresh instance at the start of every onActivityResult.
     */
    SQLiteContacts dbHelper;
    String name, phone_number;
    public final static String EXTRA_MESSAGE = "com.zenratia.incommingcalllock.message";

    public static Context mainContext;

    SharedPreferences mpref;
    LinearLayout layout_pin, layout_pattern;
    /**
     * File name used for mFileTemp inside the app folder.
     */
    String temp_image_name = "Pick_camera_image";
    /**
     * Base64 text of the last picked gallery image, also written to the default preferences under
     * "image_data".
     */
    String encodedImage;

    /**
     * Hidden folders made by MakeDirectory; destination_crop receives UCrop output.
     */
    public static File destination_camera, destination_crop;
    /**
     * Full path of the crop output for the latest pick, named from the pick time in milliseconds.
     */
    public static String cropPath;

    /**
     * FastSave keys. REMOVE_ADS skips all ad loading and the back-press interstitial, EEA_USER and
     * ADS_CONSENT_SET decide whether consent is asked first, and GOOGLE_PLAY_STORE_USER_ONLY is
     * written by the application class from its installer check.
     */
    private static final String AD_CONSENT_POINT = "ADS_CONSENT_SET";
    private static final String EEA_USER_POINT = "EEA_USER";
    private static final String GOOGLE_PLAY_STORE_USER_ONLY = "GOOGLE_PLAY_STORE_USER_ONLY";
    private static final String REMOVE_ADS_POINT = "REMOVE_ADS";

    /**
     * Set to this in onCreate and passed to the consent process.
     */
    public static Activity app_setting_activity;

    /**
     * fb_ad_layout is the container in the screen layout; fb_adView is the inflated native ad unit
     * placed inside it.
     */
    LinearLayout fb_ad_layout, fb_adView;
    LayoutInflater fb_inflater;
    InterstitialAd fb_interstitialAd;

    /**
     * Current native ad; it is destroyed before being replaced and again in onDestroy.
     */
    NativeAd nativeAd;

    /**
     * Created once, on the first loaded native ad, and kept for later loads.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;

    Uri sourceUri;
    File mFileTemp;
    String save_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);

        // Runs first so destination_crop exists before any crop can write into it.
        MakeDirectory();

        app_setting_activity = this;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        dbHelper = new SQLiteContacts(this);

        // Binds the views; the allcontact reads below would fail on an unbound field.
        init();

        enableallcontact = SharedPreferencesUtil.getDefaultTrue("contacts");

        // The listener is already attached, so a setChecked that changes the state re-saves the
        // same value and repeats the visibility change. INVISIBLE keeps the rows' space, so the
        // layout does not shift.
        if (enableallcontact) {
            allcontact.setChecked(true);
            layout_addcontact.setVisibility(View.INVISIBLE);
            layout_listcontact.setVisibility(View.INVISIBLE);
        } else {
            allcontact.setChecked(false);
        }
    }

    public void init() {
        // App folder on the external storage root, named after the app_name string.
        save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + (getString(R.string.app_name));

        File dir = new File(save_location);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(dir, temp_image_name);
        } else {
            mFileTemp = new File(dir, temp_image_name);
        }

        mpref = getSharedPreferences("type", Context.MODE_PRIVATE);
        mainContext = this;

        // Must run before SharedPreferencesUtil is read in onCreate or written by the switch
        // listener.
        SharedPreferencesUtil.init(this);

        allcontact = findViewById(R.id.allcontact);

        gallary = findViewById(R.id.gallary_cardview);

        layout_addcontact = findViewById(R.id.layout_addcontact);
        layout_listcontact = findViewById(R.id.layout_listcontact);

        layout_pin = findViewById(R.id.layout_pin);
        layout_pattern = findViewById(R.id.layout_pattern);

        // Every toggle is saved at once, so the choice survives without a separate save step.
        allcontact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableallcontact = isChecked;

                if (!enableallcontact) {
                    SharedPreferencesUtil.setAllContact("contacts", false);
                    layout_addcontact.setVisibility(View.VISIBLE);
                    layout_listcontact.setVisibility(View.VISIBLE);
                } else {
                    SharedPreferencesUtil.setAllContact("contacts", true);
                    layout_addcontact.setVisibility(View.INVISIBLE);
                    layout_listcontact.setVisibility(View.INVISIBLE);
                }
            }
        });

        layout_addcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // TedPermission requests READ_CONTACTS if needed and calls back with the outcome;
                // the picker opens only on grant.
                TedPermission.with(AppSettingActivity.this)
                        .setPermissions(Manifest.permission.READ_CONTACTS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("Permission:", "Permission Granted!");

                                // Cleared on both grant and deny.
                                PPNHelper.is_ad_closed = false;

                                // The contact picker returns a contact URI that onActivityResult
                                // handles under PICK_CONTACT.
                                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(i, PICK_CONTACT);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Log.e("Permission:", "Permission Denied!");
                                PPNHelper.is_ad_closed = false;
                            }
                        })
                        .check();
            }
        });

        layout_listcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                TedPermission.with(AppSettingActivity.this)
                        .setPermissions(Manifest.permission.READ_CONTACTS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("Permission:", "Permission Granted!");

                                PPNHelper.is_ad_closed = false;

                                // The list screen is started plainly, without expecting a result.
                                Intent intent = new Intent(AppSettingActivity.this, ListContactActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Log.e("Permission:", "Permission Denied!");
                                PPNHelper.is_ad_closed = false;
                            }
                        })
                        .check();
            }
        });

        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                TedPermission.with(AppSettingActivity.this)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("Permission:", "Permission Granted!");

                                PPNHelper.is_ad_closed = false;

                                // Picks from external images; the result arrives under
                                // PICK_GALLERY_IMAGE.
                                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                i.setType("image/*");
                                startActivityForResult(i, PICK_GALLERY_IMAGE);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                Log.e("Permission:", "Permission Denied!");
                                PPNHelper.is_ad_closed = false;
                            }
                        })
                        .check();
            }
        });
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Opened before the result check, so the early return below has to close it.
        dbHelper = new SQLiteContacts(this);
        dbHelper.open();

        // A cancelled or failed pick returns here without touching the database or preferences.
        if (resultCode != RESULT_OK) {
            dbHelper.close();
            return;
        }

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // The returned contact URI is queried; its first row gives the contact ID and
                    // HAS_PHONE_NUMBER.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is "1" only when the contact has a number; other
                        // contacts are skipped and nothing is saved.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Phone rows filtered by CONTACT_ID; only the first row is read, so a
                            // contact with a mobile and a work number stores whichever the
                            // provider returns first.
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                            phones.moveToFirst();
                            phone_number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                            name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            // The display name and the first number form the stored entry.
                            contacts contact = new contacts(name, phone_number);

                            Log.d("Number:", name + phone_number);
                            dbHelper.addContact(contact);
                            dbHelper.close();
                        }
                    }
                }
                break;
            case (PICK_GALLERY_IMAGE):
                try {
                    sourceUri = data.getData();

                    final Calendar c = Calendar.getInstance();
                    long time = c.getTimeInMillis();

                    // For example, a pick time of 123456 ms gives "123456.jpg" and a cropPath of
                    // destination_crop plus "/123456.jpg".
                    String picture_name = String.valueOf(time) + ".jpg";
                    cropPath = destination_crop + "/" + picture_name;

                    // Free-style cropping lets the user drag the frame; the three colors theme the
                    // crop screen.
                    UCrop.Options options = new UCrop.Options();
                    options.setFreeStyleCropEnabled(true);
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimaryDark));

                    // Starts the UCrop screen on the picked image with a 1:2 width-to-height
                    // ratio, capped at the screen's pixel size, writing into destination_crop
                    // under picture_name.
                    UCrop.of(sourceUri, Uri.fromFile(new File(destination_crop, picture_name)))
                            .withAspectRatio(1, 2)
                            .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                            .withOptions(options)
                            .start(this);

                    // Independently of the crop, the uncropped original is decoded here and stored
                    // right away.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG setting. Base64.DEFAULT inserts line breaks
                    // in the output.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);

                    // commit writes synchronously, so "image_data" is on disk before this method
                    // returns.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("image_data", encodedImage);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    PPNClass.ShowErrorToast(this, "Image not saved!");
                }
                break;
        }
        dbHelper.close();
    }

    private void MakeDirectory() {
        // Both folders sit under the app folder; the leading dot hides them from most file
        // listings.
        destination_crop = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Crop Folder");

        if (!destination_crop.exists()) {
            destination_crop.mkdirs();
        }

        destination_camera = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Camera Folder");

        if (!destination_camera.exists()) {
            destination_camera.mkdirs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a consent or remove-ads change made elsewhere takes effect when
        // the user returns.
        AdMobConsent();
    }

    /**
     * With ads removed or offline, the ad area is hidden. An EEA user without saved consent goes
     * to the consent process instead, and everyone else goes straight to AdsProcess.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean(REMOVE_ADS_POINT, false)) {
            if (PPNClass.isOnline(this)) {
                if(FastSave.getInstance().getBoolean(EEA_USER_POINT, false)) {
                    if(FastSave.getInstance().getBoolean(AD_CONSENT_POINT, false)) {
                        AdsProcess();
                    } else {
                        PPNClass.DoConsentProcess(this, app_setting_activity);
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

    private void AdsProcess() {
        // Ads load only when the installer flag saved at app start is true; otherwise the area is
        // hidden.
        if(FastSave.getInstance().getBoolean(GOOGLE_PLAY_STORE_USER_ONLY, false)) {
            LoadFBNativeAd();
            LoadFBInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeAd() {
        // The container is hidden and cleared before each load and shown only once onAdLoaded
        // accepts an ad.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = this.getLayoutInflater();
        // Inflated with attachToRoot false and then added by hand, so the unit takes the
        // container's layout params.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad this one replaces is released first.
        if (nativeAd != null) {
            // The previous native ad is destroyed before a new one is made, so repeated resumes
            // keep only one live ad.
            nativeAd.destroy();
        }
        // Placement ID read from PPNHelper, which the application class fills at startup.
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

                // Race condition, load() called again before last ad was displayed
                if (nativeAd == null || nativeAd != ad)
                {
                    return;
                }

                if (fb_adView == null)
                {
                    return;
                }

                // Shown only here, after the stale-ad and null-view checks pass.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Unregister last ad
                nativeAd.unregisterView();

                // Find the AdChoices container.
                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add adChoices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(AppSettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The container is hidden even after the AdChoices icon is added to it.
                adChoicesContainer.setVisibility(View.GONE);

                // Populate the Ad view with the Ad Data.
                FBInflateAd(nativeAd, fb_adView, AppSettingActivity.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        switch (motionEvent.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                view.getId();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked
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
     * Static helper that copies the ad's text into the unit's views and registers the view with
     * the ad, passing the media view and icon. The body text is set but kept GONE, and the
     * call-to-action button is the only view in the clickable list.
     */
    public static void FBInflateAd(NativeAd nativeAd, View view, Context context) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);


        // Listener for media view events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");

            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Registers the whole unit for impressions, with clicks limited to clickableViews.
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tag the views with their ad components.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            // Unregistering before destroy releases the view registration made in FBInflateAd.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * A new interstitial is created on every resume and replaces the previous one, which is
     * released first.
     */
    private void LoadFBInterstitialAd() {
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        fb_interstitialAd = new InterstitialAd(this, PPNHelper.fb_interstitial_id);

        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                // Finishing after dismissal lets the ad play out before the screen closes.
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        });

        // Loads in the background; ShowInterstitialAd shows it only once isAdLoaded is true.
        fb_interstitialAd.loadAd();
    }

    /**
     * The screen finishes in BackScreen, after the interstitial closes when one is shown.
     */
    @Override
    public void onBackPressed() {
        // With ads removed the screen finishes at once; otherwise the interstitial path decides.
        if(!FastSave.getInstance().getBoolean(REMOVE_ADS_POINT, false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // When there is no ad object or nothing has loaded yet, the screen finishes at once, so
        // back never waits on a network load.
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }
}
