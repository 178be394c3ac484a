/*
 * Covers setting, changing and recovering the pattern lock from Password settings. setUp reaches
 * PasswordActivity through home and settings. Tapping the pattern tile starts AddPatternActivity,
 * and once a pattern exists the tap starts OldPasswordActivity after it, so the tests take both
 * off the queue in that order. Results are read back from "newpref" (the pattern), "secpref" (the
 * security answer) and "type" (which kind of lock is chosen).
 */
package com.zenratia.incommingcalllock;

import static com.zenratia.incommingcalllock.TestSupport.click;
import static com.zenratia.incommingcalllock.TestSupport.draw;
import static com.zenratia.incommingcalllock.TestSupport.next;
import static com.zenratia.incommingcalllock.TestSupport.savedPattern;
import static com.zenratia.incommingcalllock.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenratia.incommingcalllock.pattern.AddNewPatternActivity;
import com.zenratia.incommingcalllock.pattern.AddPatternActivity;
import com.zenratia.incommingcalllock.pattern.OldPasswordActivity;
import com.zenratia.incommingcalllock.pattern.PatternView;
import com.zenratia.incommingcalllock.pattern.QuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    private PasswordActivity password;

    @Before
    public void setUp() {
        TestSupport.grantAll();
        password = TestSupport.passwordSettings();
    }

    private void tapPatternTile() {
        click(password.findViewById(android.R.id.content), R.id.layout_pattern);
    }

    /**
     * Returns null when no security answer has been stored.
     */
    private String answer() {
        return password.getSharedPreferences("secpref", 0).getString("security", null);
    }

    @Test
    public void firstPatternIsSetWithItsSecurityAnswer() {
        tapPatternTile();
        AddPatternActivity add = next(AddPatternActivity.class);
        PatternView grid = add.findViewById(R.id.lock_pattern_view);
        Button confirm = add.findViewById(R.id.insert_pattern_continue);

        draw(grid, 0, 1, 2);
        // Three cells keep Continue disabled.
        assertFalse(confirm.isEnabled());
        draw(grid, 0, 1, 2, 5);
        confirm.performClick();
        // After a valid first pattern, the same button becomes the Confirm step.
        assertEquals("Confirm", confirm.getText().toString());
        draw(grid, 0, 1, 2, 4);
        // A second pattern that differs from the first keeps Confirm disabled.
        assertFalse(confirm.isEnabled());
        draw(grid, 0, 1, 2, 5);
        confirm.performClick();
        // The confirmed cells are stored as the digit string "0125".
        assertEquals("0125", savedPattern());

        QuestionActivity question = next(QuestionActivity.class);
        click(question.findViewById(android.R.id.content), R.id.que_btn_set);
        // An empty answer is refused with a toast, and the question screen stays open.
        assertEquals("Security question should not empty!", ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());
        type(question.findViewById(android.R.id.content), R.id.que_et_answer, "Lisbon");
        click(question.findViewById(android.R.id.content), R.id.que_btn_set);

        assertTrue(question.isFinishing());
        assertEquals("Lisbon", answer());
        // "pattren" is the exact value stored for the pattern lock type, so it is matched as
        // written.
        assertEquals("pattren", password.getSharedPreferences("type", 0).getString("choose", ""));
    }

    @Test
    public void patternIsChangedThroughTheOldPattern() {
        tapPatternTile();
        TestSupport.newPattern(next(AddPatternActivity.class), "Lisbon", 0, 1, 2, 5);

        tapPatternTile();
        next(AddPatternActivity.class);
        OldPasswordActivity old = next(OldPasswordActivity.class);
        draw((PatternView) old.findViewById(R.id.lock_pattern_view), 6, 7, 8, 5);
        // A wrong old pattern keeps the old-pattern screen open with the error text.
        assertEquals("Wrong Pattern,try again!", ((TextView) old.findViewById(R.id.lock_text_info)).getText().toString());
        assertFalse(old.isFinishing());
        draw((PatternView) old.findViewById(R.id.lock_pattern_view), 0, 1, 2, 5);
        assertTrue(old.isFinishing());

        // The new pattern and the answer "Porto" replace both the stored pattern and the stored
        // answer.
        TestSupport.newPattern(next(AddNewPatternActivity.class), "Porto", 6, 4, 2, 5);
        assertEquals("6425", savedPattern());
        assertEquals("Porto", answer());
        assertEquals("Lock Activated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPatternIsChangedThroughTheSecurityAnswer() {
        tapPatternTile();
        TestSupport.newPattern(next(AddPatternActivity.class), "Lisbon", 0, 1, 2, 5);
        tapPatternTile();
        next(AddPatternActivity.class);
        OldPasswordActivity old = next(OldPasswordActivity.class);

        click(old.findViewById(android.R.id.content), R.id.insert_pattern_cancel);
        QuestionActivity question = next(QuestionActivity.class);
        View form = question.findViewById(android.R.id.content);
        type(form, R.id.security_et_answer, "Madrid");
        click(form, R.id.security_btn_submit);
        // A wrong answer leaves the question open.
        assertFalse(question.isFinishing());
        type(form, R.id.security_et_answer, "Lisbon");
        click(form, R.id.security_btn_submit);
        assertTrue(question.isFinishing());
        // The right answer closes the question and the old-pattern screen under it.
        assertTrue(old.isFinishing());

        TestSupport.newPattern(next(AddNewPatternActivity.class), "Lisbon", 3, 4, 5, 8);
        assertEquals("3458", savedPattern());
    }

    @Test
    public void forgotIsRefusedWhenTheSecurityQuestionWasCancelled() {
        tapPatternTile();
        AddPatternActivity add = next(AddPatternActivity.class);
        // The first pass taps Continue and the second taps Confirm, so the pattern is stored.
        for (int i = 0; i < 2; i++) {
            draw((PatternView) add.findViewById(R.id.lock_pattern_view), 0, 1, 2, 5);
            click(add.findViewById(android.R.id.content), R.id.insert_pattern_continue);
        }
        // Cancelling the question leaves the pattern stored with no security answer.
        click(next(QuestionActivity.class).findViewById(android.R.id.content), R.id.que_btn_cancel);
        tapPatternTile();
        next(AddPatternActivity.class);
        OldPasswordActivity old = next(OldPasswordActivity.class);

        click(old.findViewById(android.R.id.content), R.id.insert_pattern_cancel);
        QuestionActivity question = next(QuestionActivity.class);
        click(question.findViewById(android.R.id.content), R.id.security_btn_submit);
        assertFalse(question.isFinishing());
        // With no answer stored, submitting the forgot form closes neither screen.
        assertFalse(old.isFinishing());
    }
}
