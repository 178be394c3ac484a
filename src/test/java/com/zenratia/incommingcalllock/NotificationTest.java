/*
 * Checks the two kinds of notification the app posts: the daily reminders that HomeActivity
 * schedules through AlarmManager, and those built from push messages by the app's messaging
 * service. Both tests read the posted notifications from Robolectric's NotificationManager shadow
 * and follow each contentIntent's saved intent to see which screen it opens.
 */
package com.zenratia.incommingcalllock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.incommingcalllock.firebase.MyFireBaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private List<Notification> posted() {
        return shadowOf((NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * getSavedIntent returns the intent wrapped in the PendingIntent without sending it.
     */
    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void bothDailyAlarmsPostTheirReminders() throws Exception {
        HomeActivity home = TestSupport.startApp();
        for (ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Sending each scheduled PendingIntent does what the system would do when the alarm
            // time comes.
            alarm.operation.send();
        }
        // The looper runs so the broadcasts the alarms send are delivered and their notifications
        // posted.
        TestSupport.idle();

        List<Notification> reminders = posted();
        // Two reminders are expected, and the text check below allows only the morning or the
        // evening string.
        assertEquals(2, reminders.size());
        for (Notification reminder : reminders) {
            assertEquals(home.getString(R.string.app_name), reminder.extras.getString(Notification.EXTRA_TITLE));
            String text = reminder.extras.getString(Notification.EXTRA_TEXT);
            assertTrue(text.equals(home.getString(R.string.morning_reminder)) || text.equals(home.getString(R.string.evening_reminder)));
            assertEquals(HomeActivity.class.getName(), opens(reminder).getComponent().getClassName());
        }
        // The two texts must differ, so one reminder posted twice would fail.
        assertTrue(!reminders.get(0).extras.getString(Notification.EXTRA_TEXT)
                .equals(reminders.get(1).extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void pushMessagePostsANotificationUnlessAdsAreRemoved() {
        // The "message" extra becomes the notification text, and "AnotherActivity" is expected to
        // be carried into the intent that opens HomeActivity.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(TestSupport.app().getPackageName())
                .putExtra("from", "sender").putExtra("message", "New in this version").putExtra("AnotherActivity", "offers");
        Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 1);

        Notification notification = posted().get(0);
        assertEquals("New in this version", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(), opens(notification).getComponent().getClassName());
        assertEquals("offers", opens(notification).getStringExtra("AnotherActivity"));
        push.putExtra("message", "Second").putExtra("AnotherActivity", "news");
        // Start id 3 delivers a second push with new extras while the first notification is still
        // posted.
        Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 3);
        for (Notification each : posted()) {
            String text = each.extras.getString(Notification.EXTRA_TEXT);
            // Each notification must keep its own extra, so the second push must not overwrite the
            // extras of the first one's PendingIntent.
            assertEquals(text.equals("Second") ? "news" : "offers", opens(each).getStringExtra("AnotherActivity"));
        }

        int shown = posted().size();
        // Once the "REMOVE_ADS" flag is saved in FastSave, a push posts nothing and the count
        // stays the same.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 2);
        assertEquals(shown, posted().size());
    }
}
