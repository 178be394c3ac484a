package com.zenratia.incommingcalllock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenratia.incommingcalllock.pattern.PatternView;
import com.zenratia.incommingcalllock.pattern.QuestionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * What the tests do as a user would: grant permissions, start the app, follow the screens it
 * opens, type and draw.
 */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantAll() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Launches the manifest's launcher and follows it to the home screen. */
    static HomeActivity startApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        return next(HomeActivity.class);
    }

    /** Opens the screen the app started last, which must be of the given type. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home, Settings, then Password settings, as a user taps through them. */
    static PasswordActivity passwordSettings() {
        HomeActivity home = startApp();
        click(home.findViewById(android.R.id.content), R.id.layout_settings);
        SettingActivity settings = next(SettingActivity.class);
        click(settings.findViewById(android.R.id.content), R.id.layout_pwdsetting);
        return next(PasswordActivity.class);
    }

    /** On a pattern setup screen: draws, Continue, draws again, Confirm, then the answer. */
    static QuestionActivity newPattern(Activity screen, String answer, int... cells) {
        View root = screen.findViewById(android.R.id.content);
        draw((PatternView) screen.findViewById(R.id.lock_pattern_view), cells);
        click(root, R.id.insert_pattern_continue);
        draw((PatternView) screen.findViewById(R.id.lock_pattern_view), cells);
        click(root, R.id.insert_pattern_continue);
        QuestionActivity question = next(QuestionActivity.class);
        type(question.findViewById(android.R.id.content), R.id.que_et_answer, answer);
        click(question.findViewById(android.R.id.content), R.id.que_btn_set);
        return question;
    }

    static String savedPattern() {
        return app().getSharedPreferences("newpref", 0).getString("pass", null);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over the cells, numbered 0 to 8 row by row, and lifts it. */
    static void draw(PatternView view, int... cells) {
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
