/*
 * Robolectric tests that drive HomeActivity through its views and check what is stored afterwards.
 * They cover the lock switch's create, disable and change-passcode dialogs, the overlay-permission
 * path, opening the info and settings screens, back when online and offline, the daily alarms, ad
 * loading and the ad consent question. Each test starts from a freshly launched app with all
 * permissions granted. Helpers reach a dialog's fields through the root view of a known child.
 * State is read back from SharedPreferencesUtil, the "type" preferences, FastSave, toasts and the
 * switch.
 */
package com.zenratia.incommingcalllock;

import static com.zenratia.incommingcalllock.TestSupport.click;
import static com.zenratia.incommingcalllock.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.incommingcalllock.firebase.EveningReceiver;
import com.zenratia.incommingcalllock.firebase.MorningReceiver;
import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;

    /**
     * Permissions are granted before launch; a test that needs a refusal revokes one afterwards.
     */
    @Before
    public void setUp() {
        TestSupport.grantAll();
        home = TestSupport.startApp();
    }

    /**
     * Returns the dialog shown last. After a tap that opens no dialog, this is an earlier one.
     */
    private Dialog tapLockSwitch() {
        click(home.findViewById(android.R.id.content), R.id.enablelock);
        return ShadowDialog.getLatestDialog();
    }

    private void createPasscode(String passcode, String repeat) {
        // getRootView climbs from a known button to the whole dialog tree so that the other fields
        // can be found by id.
        View dialog = tapLockSwitch().findViewById(R.id.dilog_btn_add).getRootView();
        type(dialog, R.id.edt_passcode, passcode);
        type(dialog, R.id.edt_re_passcode, repeat);
        click(dialog, R.id.dilog_btn_add);
    }

    /** Lock on with 1234, off, then on again: the change dialog. */
    private View changeDialog() {
        // Because a passcode already exists, the third switch change shows the dialog with the
        // old-passcode field rather than the create dialog.
        createPasscode("1234", "1234");
        tapLockSwitch();
        return tapLockSwitch().findViewById(R.id.edt_oldpasscode).getRootView();
    }

    private static void changePasscode(View dialog, String old, String passcode, String repeat) {
        type(dialog, R.id.edt_oldpasscode, old);
        type(dialog, R.id.edt_newpasscode, passcode);
        type(dialog, R.id.edt_re_newpasscode, repeat);
        click(dialog, R.id.dilog_btn_add);
    }

    /**
     * An empty result means no lock type has been recorded.
     */
    private String choose() {
        return home.getSharedPreferences("type", Context.MODE_PRIVATE).getString("choose", "");
    }

    private boolean switchOn() {
        return ((android.widget.CompoundButton) home.findViewById(R.id.enablelock)).isChecked();
    }

    @Test
    public void lockTurnsOnWithNewPasscode() {
        // A matching pair saves the passcode, records password as the lock type, enables the lock,
        // checks the switch and shows the start toast.
        createPasscode("1234", "1234");

        assertEquals("1234", SharedPreferencesUtil.getPassword("password"));
        assertEquals("password", choose());
        assertTrue(SharedPreferencesUtil.get("enable"));
        assertTrue(switchOn());
        assertEquals("Call Block Service Start...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockTurnsOff() {
        createPasscode("1234", "1234");

        // With the lock on, one tap turns it off and needs no dialog input.
        tapLockSwitch();

        assertFalse(SharedPreferencesUtil.get("enable"));
        assertFalse(switchOn());
    }

    @Test
    public void lockTurnsOnAgainThroughChangeDialog() {
        // The right old passcode with a matching new pair replaces the stored passcode and turns
        // the lock back on.
        changePasscode(changeDialog(), "1234", "5678", "5678");

        assertEquals("5678", SharedPreferencesUtil.getPassword("password"));
        assertTrue(SharedPreferencesUtil.get("enable"));
        assertTrue(switchOn());
    }

    @Test
    public void emptyMismatchedWrongOldAndCancelledEntriesAreRefused() {
        Dialog create = tapLockSwitch();
        View form = create.findViewById(R.id.dilog_btn_add).getRootView();
        // With empty fields the dialog stays open.
        click(form, R.id.dilog_btn_add);
        assertTrue(create.isShowing());
        type(form, R.id.edt_passcode, "1234");
        type(form, R.id.edt_re_passcode, "4321");
        click(form, R.id.dilog_btn_add);
        assertEquals("Password Not Matched!", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getPassword("password"));

        // Cancelling after the failed tries leaves the lock off and the switch unchecked.
        click(form, R.id.dilog_btn_cancel);
        assertFalse(SharedPreferencesUtil.get("enable"));
        assertFalse(switchOn());

        View change = changeDialog();
        // A wrong old passcode and a mismatched new pair give different toasts. Empty new fields
        // with the right old passcode leave 1234 stored.
        changePasscode(change, "9999", "5678", "5678");
        assertEquals("Old password is wrong!", ShadowToast.getTextOfLatestToast());
        changePasscode(change, "1234", "5678", "8765");
        assertEquals("Passcode Not Matched!", ShadowToast.getTextOfLatestToast());
        changePasscode(change, "1234", "", "");
        assertEquals("1234", SharedPreferencesUtil.getPassword("password"));
    }

    @Test
    public void withoutOverlayPermissionTheDialogOpensTheOverlayScreen() {
        // Without overlay permission, the switch shows a confirm dialog whose yes opens the system
        // overlay settings for this package, and the lock stays off.
        ShadowSettings.setCanDrawOverlays(false);

        Dialog dialog = tapLockSwitch();
        click(dialog.findViewById(R.id.dialog_conform_btn_yes).getRootView(), R.id.dialog_conform_btn_yes);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        assertEquals("package:" + home.getPackageName(), next.getDataString());
        assertFalse(SharedPreferencesUtil.get("enable"));
        assertFalse(switchOn());
    }

    @Test
    public void infoIconOpensInfoScreen() {
        click(home.findViewById(android.R.id.content), R.id.img_info);

        TestSupport.next(InfoActivity.class);
    }

    @Test
    public void settingsRowOpensSettingsOnlyWithThePermissions() {
        // With contacts permission denied, the settings row starts only the permission request, so
        // nothing else is queued behind it.
        shadowOf(TestSupport.app()).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        click(home.findViewById(android.R.id.content), R.id.layout_settings);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        TestSupport.grantAll();
        click(home.findViewById(android.R.id.content), R.id.layout_settings);
        TestSupport.next(SettingActivity.class);
    }

    @Test
    public void backLeavesThroughExitScreenWhenOnlineAndAsksFirstWhenOffline() {
        // Back finishes at once while a network is active. With none, the latest alert dialog must
        // be confirmed before the activity finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        HomeActivity offline = TestSupport.startApp();
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.onBackPressed();
        assertFalse(offline.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void openingHomeKeepsTheTokenAndSetsBothDailyAlarms() {
        // The stored Firebase token is read straight from the "FastSave" preferences file.
        SharedPreferences fastSave = home.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(),
                fastSave.getString("fire_base_token", null));

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly two daily repeating alarms are expected, both in the future. A MorningReceiver
        // alarm must fire at hour 9 and any other at 18, and the other must be an EveningReceiver
        // alarm.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 9 : 18, at.get(Calendar.HOUR_OF_DAY));
            assertTrue(receiver.equals(MorningReceiver.class.getName()) || receiver.equals(EveningReceiver.class.getName()));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }
    }

    @Test
    public void adsLoadOnlyForPlayStoreInstallsWithAdsNotRemoved() {
        // The default test install has no installer, so ads stay hidden. Setting the Play Store
        // installer and rerunning the application's onCreate makes the next home screen show the
        // ad layout with one native ad view; REMOVE_ADS hides it again.
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());

        home.getPackageManager().setInstallerPackageName(home.getPackageName(), "com.android.vending");
        TestSupport.app().onCreate();
        HomeActivity playStore = TestSupport.startApp();
        assertEquals(View.VISIBLE, playStore.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) playStore.findViewById(R.id.native_ad_layout)).getChildCount());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, TestSupport.startApp().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void eeaUserWithoutConsentIsAskedAndTheAnswerIsKept() {
        // An EEA user with no stored consent gets the dialog. No saves both flags, and after the
        // dialog record is reset, a later launch asks nothing.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        TestSupport.startApp();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        ShadowAlertDialog.reset();
        TestSupport.startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
