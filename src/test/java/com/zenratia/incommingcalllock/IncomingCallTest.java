/*
 * Drives the incoming-call lock end to end under Robolectric. Each test starts with permissions
 * granted and one listed contact stored, turns on a PIN or pattern lock through the app's own
 * screens, then broadcasts a phone-state change and checks which activity the app starts. The
 * helpers share state only through the app's preferences, its contacts database and Robolectric's
 * queue of started activities. That queue is read in order, so started or next has to be called
 * right after the ring it belongs to. The tests cover caller matching, the all-contacts switch, a
 * lock turned off, wrong and right PIN or pattern, the forgotten-pattern route and the lock screen
 * closing when the call ends.
 */
package com.zenratia.incommingcalllock;

import static com.zenratia.incommingcalllock.TestSupport.click;
import static com.zenratia.incommingcalllock.TestSupport.draw;
import static com.zenratia.incommingcalllock.TestSupport.next;
import static com.zenratia.incommingcalllock.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.zenratia.incommingcalllock.model.contacts;
import com.zenratia.incommingcalllock.pattern.ActivePatternActivity;
import com.zenratia.incommingcalllock.pattern.AddNewPatternActivity;
import com.zenratia.incommingcalllock.pattern.AddPatternActivity;
import com.zenratia.incommingcalllock.pattern.PatternView;
import com.zenratia.incommingcalllock.pattern.QuestionActivity;
import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Before
    public void setUp() {
        // Permissions and overlay drawing are granted before anything else, so no test stalls on a
        // permission the phone-state or contact code would ask for.
        TestSupport.grantAll();
        // Ann's stored number "+1 555 0101" is the only listed caller. The tests ring "5550101" to
        // match her and "5550999" as a stranger, so the app's matching has to accept the bare
        // digits against this formatted entry.
        new SQLiteContacts(TestSupport.app()).addContact(new contacts("Ann", "+1 555 0101"));
    }

    /** Turns the lock on from the home screen with a new PIN. */
    private HomeActivity lockWithPin(String pin) {
        HomeActivity home = TestSupport.startApp();
        // The first tap on the home switch opens the dialog for a new PIN.
        click(home.findViewById(android.R.id.content), R.id.enablelock);
        // The dialog's root view is reached from its add button, so the type and click helpers can
        // find both passcode fields inside it.
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dilog_btn_add).getRootView();
        type(dialog, R.id.edt_passcode, pin);
        type(dialog, R.id.edt_re_passcode, pin);
        // Both fields carry the same PIN, which is what lets add store it and turn the lock on.
        click(dialog, R.id.dilog_btn_add);
        return home;
    }

    /** Password settings: a pattern with its answer, then the lock switch on. */
    private void lockWithPattern() {
        PasswordActivity password = TestSupport.passwordSettings();
        click(password.findViewById(android.R.id.content), R.id.layout_pattern);
        // Cells are numbered 0 to 8 row by row, so 0, 1, 2, 5 runs across the top row and then
        // down to the middle-right cell. The pattern is stored as "0125" with "Lisbon" as its
        // answer.
        TestSupport.newPattern(next(AddPatternActivity.class), "Lisbon", 0, 1, 2, 5);
        // The lock switch is set straight in preferences rather than through the home screen.
        SharedPreferencesUtil.setBoolean("enable", true);
    }

    /**
     * Sends the same phone-state broadcast the system would, with the state and the caller's
     * number as extras.
     */
    private void ring(String state, String number) {
        TestSupport.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Advancing the main looper by 700 ms also runs work the receiver posts with a delay up to
        // that long, before any assertion looks at the started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /**
     * Takes the next unread activity start from the app's queue, or null when nothing has started
     * since the last read.
     */
    private Intent started() {
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void ringingOpensThePinScreenForListedCallersOrForEveryoneWithAllContacts() {
        lockWithPin("1234");

        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550999");
        // With all contacts off, an unlisted number starts no lock screen.
        assertNull(started());
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertEquals(IncomingLockActivity.class.getName(), started().getComponent().getClassName());

        // With the all-contacts flag on, the same stranger now gets a lock screen.
        SharedPreferencesUtil.setAllContact("contacts", true);
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550999");
        assertNotNull(started());
    }

    @Test
    public void noLockScreenOnceTheLockIsTurnedOff() {
        HomeActivity home = lockWithPin("1234");
        // A second tap on the same switch turns the lock back off.
        click(home.findViewById(android.R.id.content), R.id.enablelock);

        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        assertNull(started());
    }

    @Test
    public void pinScreenClosesOnlyOnTheStoredPin() {
        lockWithPin("1234");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        IncomingLockActivity lock = TestSupport.next(IncomingLockActivity.class);
        View screen = lock.findViewById(android.R.id.content);

        type(screen, R.id.edt_lock_passcode, "4321");
        click(screen, R.id.btn_unlock);
        // A wrong PIN only shows a toast, and the screen stays open.
        assertFalse(lock.isFinishing());
        assertEquals("Wrong passcode!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_lock_passcode, "1234");
        click(screen, R.id.btn_unlock);
        // Only the stored PIN finishes the lock screen and lets the call through.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void patternScreenShowsTheBackgroundAndOpensOnlyForTheSavedPattern() {
        // A 20×40 blue JPEG is stored Base64-encoded under "image_data" in the default
        // preferences, the same place a gallery pick saves it.
        Bitmap picked = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        android.preference.PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit()
                .putString("image_data", Base64.encodeToString(jpeg.toByteArray(), 0)).commit();
        lockWithPattern();

        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        ActivePatternActivity lock = next(ActivePatternActivity.class);
        // A BitmapDrawable background shows that the stored image was decoded and used.
        assertTrue(lock.findViewById(R.id.pattern_layout_bg).getBackground() instanceof BitmapDrawable);
        PatternView grid = lock.findViewById(R.id.lock_pattern_view);

        // Three cells never match the four-cell "0125", so the message changes and the screen
        // stays open.
        draw(grid, 0, 1, 2);
        assertEquals("Wrong Pattern,try again!", ((TextView) lock.findViewById(R.id.lock_text_info)).getText().toString());
        // Four cells in the wrong order (bottom row, then up to the middle-right cell) are refused
        // as well.
        draw(grid, 6, 7, 8, 5);
        assertFalse(lock.isFinishing());
        Bitmap shown = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shown));
        // One sixth of the width and height is the centre of cell 0. On a 300-pixel grid, for
        // example, that is x = 50, the same point draw uses, (0 + 0.5) × 300 / 3.
        int dot = shown.getPixel(grid.getWidth() / 6, grid.getHeight() / 6);
        assertTrue("wrong pattern shows red dots", Color.red(dot) > 200 && Color.blue(dot) < 100);

        draw(grid, 0, 1, 2, 5);
        // Only the saved 0, 1, 2, 5 closes the screen.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgottenPatternOnTheLockScreenLeadsToANewPattern() {
        lockWithPattern();
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        ActivePatternActivity lock = next(ActivePatternActivity.class);

        // The cancel button on the pattern lock screen leads to the security question.
        click(lock.findViewById(android.R.id.content), R.id.insert_pattern_cancel);
        QuestionActivity question = next(QuestionActivity.class);
        View form = question.findViewById(android.R.id.content);
        type(form, R.id.security_et_answer, "lisbon");
        click(form, R.id.security_btn_submit);
        // "lisbon" is refused against the stored "Lisbon", so the answer check is case-sensitive.
        assertEquals("Security answer no correct!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.security_et_answer, "Lisbon");
        click(form, R.id.security_btn_submit);
        // The right answer closes the lock screen behind the question as well.
        assertTrue(lock.isFinishing());

        TestSupport.newPattern(next(AddNewPatternActivity.class), "Lisbon", 8, 7, 6, 3);
        // The new pattern replaces the old one in storage.
        assertEquals("8763", TestSupport.savedPattern());
    }

    @Test
    public void forgotIsRefusedWhenNoSecurityAnswerWasStored() {
        lockWithPattern();
        // Clearing "secpref" removes the stored security answer.
        TestSupport.app().getSharedPreferences("secpref", 0).edit().clear().commit();
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        ActivePatternActivity lock = next(ActivePatternActivity.class);

        click(lock.findViewById(android.R.id.content), R.id.insert_pattern_cancel);
        View form = next(QuestionActivity.class).findViewById(android.R.id.content);
        type(form, R.id.security_et_answer, "Lisbon");
        click(form, R.id.security_btn_submit);
        // With no answer stored, even the answer that was set is refused, and the lock stays open.
        assertEquals("Security answer no correct!", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void idleClosesAnOpenLockScreen() {
        lockWithPin("1234");
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        IncomingLockActivity lock = TestSupport.next(IncomingLockActivity.class);

        // An IDLE state marks the end of the call. It carries no number, so the receiver has to
        // cope with a null one.
        ring(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertTrue(lock.isFinishing());
    }
}
