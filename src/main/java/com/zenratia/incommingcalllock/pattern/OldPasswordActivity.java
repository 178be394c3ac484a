/*
 * Checks the current pattern before a new one may be set. The pattern saved under "pass" in
 * "newpref" is compared with each drawn pattern through PatternUtils hashes. A match moves on to
 * AddNewPatternActivity and closes this screen. A miss turns the grid red and waits for another
 * try.
 */
package com.zenratia.incommingcalllock.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zenratia.incommingcalllock.R;

import java.util.List;

/**
 * Asks for the saved pattern before it is changed; the forgot button goes to the security
 * question instead.
 */
public class OldPasswordActivity extends LockPatternActivity {
    public static Activity old_password_activity;
    String restoredText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_password);
        old_password_activity = this;
        // Read once at creation; a pattern saved later is not seen until the screen is created
        // again.
        restoredText = getApplicationContext().getSharedPreferences("newpref", MODE_PRIVATE).getString("pass", "null");

        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);
        lockTextInfo.setText("Draw your old pattern");
        lockPatternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // Each new stroke starts in Correct mode, which clears the red left by a failed
                // try.
                lockPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern, MotionEvent event) {
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // Both sides are hashed from their digit strings, so only the same cells in the
                // same order match. For example, a saved "0124" matches top-left, top-centre,
                // top-right, then centre.
                if (PatternUtils.patternToSha1(PatternUtils.stringToPattern(restoredText)).equals(PatternUtils.patternToSha1(pattern))) {
                    startActivity(new Intent(OldPasswordActivity.this, AddNewPatternActivity.class));
                    finish();
                } else {
                    lockPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    // Clearing after setting Wrong removes the path but leaves every dot red until
                    // the next stroke starts.
                    lockPatternView.clearPattern();
                    lockTextInfo.setText("Wrong Pattern,try again!");
                }
            }
        });
    }

    /**
     * The forgot button: the security answer leads to a new pattern.
     */
    public void cancelButtonAction(View view) {
        Intent intent = new Intent(OldPasswordActivity.this, QuestionActivity.class);
        // The "from" extra tells QuestionActivity which flow it serves. This screen is not
        // finished, so it stays underneath.
        intent.putExtra("from", "newold");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (old_password_activity == this) {
            old_password_activity = null;
        }
        super.onDestroy();
    }
}
