package com.zenratia.incommingcalllock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells how the app is used; the text is in the layout.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
