package com.zenratia.incommingcalllock.pattern;

import android.app.Activity;
import android.widget.TextView;

/**
 * Base of the pattern screens: binds the info text and the pattern grid of the layout.
 */
public class LockPatternActivity extends Activity {
    protected TextView lockTextInfo;
    protected PatternView lockPatternView;

    protected void setLockTextInfo(int id) {
        lockTextInfo = findViewById(id);
    }

    protected void setLockPatternView(int id) {
        lockPatternView = findViewById(id);
    }
}
