/*
 * Exercises the settings screens reached from home: opening app and password settings, the
 * all-contacts switch, adding and deleting lock contacts, picking a background picture, and
 * setting and changing the PIN. setUp opens Settings before each test. Picks are simulated by
 * taking the activity's last start request and handing back an OK result that carries a URI.
 * PhoneContacts stands in for the system contacts provider, so a picked contact can be resolved to
 * a name and a number.
 */
package com.zenratia.incommingcalllock;

import static com.zenratia.incommingcalllock.TestSupport.click;
import static com.zenratia.incommingcalllock.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The phone's contacts: "Ann" (id 1) and "Bob" (id 2), one number each. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row is {id, name, number}, and id n sits at index n - 1, which query relies on.
         */
        static final String[][] CONTACTS = {{"1", "Ann", "+1 555 0101"}, {"2", "Bob", "+1 555 0202"}};

        /**
         * Two kinds of query are answered. Phone-number lookups under Phone.CONTENT_URI return the
         * numbers whose id ends the selection, so a selection ending "= 2" yields "+1 555 0202".
         * Any other URI is treated as a contact URI whose last segment is the id, and it returns
         * one row with HAS_PHONE_NUMBER set to "1".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String[] contact : CONTACTS) {
                    if (selection.endsWith("= " + contact[0])) {
                        phones.addRow(new Object[]{contact[2]});
                    }
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            // For example ".../contacts/2" reads index 1, Bob. An id outside 1 to 2 throws.
            String[] contact = CONTACTS[Integer.parseInt(uri.getLastPathSegment()) - 1];
            contacts.addRow(new Object[]{contact[0], "1", contact[1]});
            return contacts;
        }

        /**
         * The provider only needs query, so the remaining overrides do nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private SettingActivity settings;

    @Before
    public void setUp() {
        TestSupport.grantAll();
        HomeActivity home = TestSupport.startApp();
        click(home.findViewById(android.R.id.content), R.id.layout_settings);
        settings = TestSupport.next(SettingActivity.class);
    }

    private AppSettingActivity appSettings() {
        click(settings.findViewById(android.R.id.content), R.id.layout_setting);
        return TestSupport.next(AppSettingActivity.class);
    }

    private PasswordActivity passwordSettings() {
        click(settings.findViewById(android.R.id.content), R.id.layout_pwdsetting);
        return TestSupport.next(PasswordActivity.class);
    }

    /**
     * Clicking the row makes the activity start its picker. That request is taken off the queue
     * and answered with RESULT_OK and the picked URI, which reaches the activity's result
     * handling.
     */
    private void pick(Activity activity, int row, Uri picked) {
        click(activity.findViewById(android.R.id.content), row);
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void settingsOpensBothScreensAlsoThroughAnInterstitial() {
        appSettings();
        passwordSettings();

        // Records the app as installed from the store installer package and reruns the
        // Application's onCreate. The rebuilt SettingActivity then shows its ad layout, and both
        // screens still have to open.
        settings.getPackageManager().setInstallerPackageName(settings.getPackageName(), "com.android.vending");
        TestSupport.app().onCreate();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
        appSettings();
        passwordSettings();
    }

    @Test
    public void allContactsSwitchIsStoredAndHidesTheContactRows() {
        AppSettingActivity app = appSettings();
        // All contacts is on by default, and the contact rows are hidden.
        assertTrue(SharedPreferencesUtil.getAllContact("contacts"));
        assertEquals(View.INVISIBLE, app.findViewById(R.id.layout_addcontact).getVisibility());

        app.findViewById(R.id.allcontact).performClick();

        assertEquals(false, SharedPreferencesUtil.getAllContact("contacts"));
        assertEquals(View.VISIBLE, app.findViewById(R.id.layout_addcontact).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.layout_listcontact).getVisibility());
    }

    @Test
    public void contactsAreAddedListedAndDeleted() {
        // Registers PhoneContacts under the contacts authority, so the app's contact queries reach
        // it.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        AppSettingActivity app = appSettings();
        // All contacts is turned off so that the add-contact row becomes visible.
        app.findViewById(R.id.allcontact).performClick();
        pick(app, R.id.layout_addcontact, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"));
        pick(app, R.id.layout_addcontact, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2"));

        click(app.findViewById(android.R.id.content), R.id.layout_listcontact);
        ListView list = TestSupport.next(ListContactActivity.class).findViewById(R.id.list_contact);
        assertEquals(2, list.getChildCount());
        // Ann was added first but appears at position 1, so the list shows the newest contact
        // first.
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.txt_contact_name)).getText().toString());
        assertEquals("+1 555 0101", ((TextView) list.getChildAt(1).findViewById(R.id.txt_contact_number)).getText().toString());

        list.getChildAt(0).findViewById(R.id.img_delete).performClick();
        // The looper runs so the delete's work finishes before the counts are read.
        TestSupport.idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new SQLiteContacts(app).listContact().size());
        // Bob's row was deleted from both the adapter and the database, leaving Ann.
        assertEquals("Ann", new SQLiteContacts(app).listContact().get(0).getName());
    }

    @Test
    public void pickedGalleryImageIsStoredAsImageData() throws Exception {
        File image = new File(TestSupport.app().getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // A red 40×60 PNG in the cache directory is picked through a file URI.
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppSettingActivity app = appSettings();

        pick(app, R.id.gallary_cardview, Uri.fromFile(image));

        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("image_data", "");
        byte[] jpeg = Base64.decode(stored, Base64.DEFAULT);
        // The stored value has to decode from Base64 to a bitmap of positive width.
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() > 0);
    }

    @Test
    public void pinIsSetThenChangedAndAWrongOldPinIsRefused() {
        PasswordActivity password = passwordSettings();
        click(password.findViewById(android.R.id.content), R.id.layout_pin);
        View create = ShadowDialog.getLatestDialog().findViewById(R.id.dilog_btn_add).getRootView();
        type(create, R.id.edt_passcode, "2468");
        type(create, R.id.edt_re_passcode, "2468");
        click(create, R.id.dilog_btn_add);
        // The new PIN is stored under "password", and "password" is also recorded as the chosen
        // lock type.
        assertEquals("2468", SharedPreferencesUtil.getPassword("password"));
        assertEquals("password", password.getSharedPreferences("type", 0).getString("choose", ""));

        click(password.findViewById(android.R.id.content), R.id.layout_pin);
        Dialog change = ShadowDialog.getLatestDialog();
        View root = change.findViewById(R.id.edt_oldpasscode).getRootView();
        type(root, R.id.edt_oldpasscode, "1111");
        type(root, R.id.edt_newpasscode, "1357");
        type(root, R.id.edt_re_newpasscode, "1357");
        click(root, R.id.dilog_btn_add);
        // A wrong old PIN is refused with a toast, and the stored PIN is unchanged.
        assertEquals("Old pass-code is wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals("2468", SharedPreferencesUtil.getPassword("password"));

        type(root, R.id.edt_oldpasscode, "2468");
        type(root, R.id.edt_newpasscode, "");
        type(root, R.id.edt_re_newpasscode, "");
        click(root, R.id.dilog_btn_add);
        // Empty new fields leave the stored PIN as it was, and the dialog stays up, so the same
        // fields are typed into again.
        assertEquals("2468", SharedPreferencesUtil.getPassword("password"));
        type(root, R.id.edt_newpasscode, "1357");
        type(root, R.id.edt_re_newpasscode, "1357");
        click(root, R.id.dilog_btn_add);
        assertEquals("1357", SharedPreferencesUtil.getPassword("password"));
        // A valid change stores "1357" and closes the dialog.
        assertTrue(!change.isShowing());
    }
}
