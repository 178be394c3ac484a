/*
 * Shows over the keyguard and lets the user past only with the exact stored password. While it
 * lives, it keeps a static handle on itself so that it can be finished from outside.
 */
package com.zenratia.incommingcalllock;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenratia.incommingcalllock.util.SharedPreferencesUtil;

/**
 * PIN lock screen that PhoneReceiver opens on an incoming call. The stored password closes it;
 * PhoneReceiver finishes it through incoming_lock_activity when the call ends; onDestroy
 * clears that reference.
 */
public class IncomingLockActivity extends AppCompatActivity {
    /**
     * Points at the newest instance, so an older one is overwritten. The field is null once that
     * instance is destroyed.
     */
    public static Activity incoming_lock_activity;
    EditText edt_lock_passcode;
    Button btn_unlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without these flags the screen would sit behind the lock screen while the phone rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_incoming_lock);
        incoming_lock_activity = this;
        SharedPreferencesUtil.init(this);

        edt_lock_passcode = findViewById(R.id.edt_lock_passcode);
        btn_unlock = findViewById(R.id.btn_unlock);
        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is exact and case-sensitive. A miss empties the field and shows a long
                // toast, and the screen stays open.
                if (edt_lock_passcode.getText().toString().equals(SharedPreferencesUtil.getPassword("password"))) {
                    finish();
                } else {
                    edt_lock_passcode.setText("");
                    PPNClass.ShowErrorToast(IncomingLockActivity.this, "Wrong passcode!");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Checked first so that destroying an older instance does not clear a newer instance's
        // handle.
        if (incoming_lock_activity == this) {
            incoming_lock_activity = null;
        }
        super.onDestroy();
    }
}
