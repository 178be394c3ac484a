package com.zenratia.incommingcalllock.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratia.incommingcalllock.R;

/**
 * Fired by the 18:00 alarm that HomeActivity sets; posts the evening reminder.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, R.string.evening_reminder, 18);
    }
}
