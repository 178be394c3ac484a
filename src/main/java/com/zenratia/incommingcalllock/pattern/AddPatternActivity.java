package com.zenratia.incommingcalllock.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sets the first pattern, as AddNewPatternActivity does, then asks the security question with
 * from=confirm. With a pattern already saved, the old pattern is asked for first instead.
 */
public class AddPatternActivity extends AddNewPatternActivity {
    public static Activity add_pattern_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        add_pattern_activity = this;
        question_from = "confirm";

        // "clear" is what a forgotten pattern leaves behind, so it counts as none.
        String saved = pref.getString("pass", "clear");
        if (!saved.equals("clear")) {
            startActivity(new Intent(this, OldPasswordActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (add_pattern_activity == this) {
            add_pattern_activity = null;
        }
        super.onDestroy();
    }
}
