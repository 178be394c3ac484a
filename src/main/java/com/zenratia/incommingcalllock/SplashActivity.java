package com.zenratia.incommingcalllock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: opens the home screen and finishes. HomeActivity sets val to "new" while the lock
 * is enabled.
 */
public class SplashActivity extends AppCompatActivity {
    public static String val = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
