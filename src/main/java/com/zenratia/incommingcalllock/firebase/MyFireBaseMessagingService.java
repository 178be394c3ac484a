/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token is fetched again from
 * FirebaseInstanceId and only logged. Each incoming message is logged and, unless the stored
 * REMOVE_ADS flag is true, turned into a system notification. onMessageReceived reads the text and
 * the AnotherActivity value from the data payload, decodes the app icon into the shared bitmap
 * field and passes them to sendNotification. sendNotification sets up the channel on Android O and
 * later, builds a PendingIntent to HomeActivity and posts the notification under an id from
 * getRandomInteger.
 */
package com.zenratia.incommingcalllock.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenratia.incommingcalllock.HomeActivity;
import com.zenratia.incommingcalllock.R;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FireBaseMessageService";
    /**
     * Set by sendNotification before each use; the same id names both the channel created on
     * Android O and later and the builder's channel.
     */
    String channel_id;
    public static final String FIRE_BASE_TOKEN = "fire_base_token";
    /**
     * Large icon decoded in onMessageReceived for each message and handed to sendNotification.
     */
    Bitmap bitmap;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The logged token is read back from FirebaseInstanceId, not taken from the argument s.
        String refreshedToken  = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Only logs the token; nothing is sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d("token",""+token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // A key absent from the data map gives null, and the message text and AnotherActivity
        // value are passed on as they are.
        String titleTxt = remoteMessage.getData().get("message");
        String urlStr = remoteMessage.getData().get("image");
        String another_activity_info = remoteMessage.getData().get("AnotherActivity");
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
            FastSave.init(getApplicationContext());
            // Notifications are posted only while REMOVE_ADS is false, which is also the value
            // when it is unset; once ads are removed, messages are only logged.
            boolean removed_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!removed_ads) {
                sendNotification(titleTxt, bitmap, another_activity_info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:","App Crash!");
        }
    }

    private void sendNotification(String channelMessage, Bitmap largeIconBitmap, String another_activity_info) {
        channel_id = "id_product";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channel_id);
        // Notification channels exist only from Android O on, so older versions skip this block.
        if (android.os.Build.VERSION.SDK_INT
                >= android.os.Build.VERSION_CODES.O) {
            //Display name of channel
            CharSequence channelName = "Product";
            //Description for users
            String channelDescription = "Notifications regarding our products";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager
                    channelNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Runs for every notification; creating a channel whose id already exists does not add
            // a second channel.
            channelNotificationManager.createNotificationChannel(notificationChannel);

            mBuilder.setChannelId(channel_id);
        }
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP closes any activities above HomeActivity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("AnotherActivity", another_activity_info);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Its request code is the
        // notification's id, so each notification keeps its own PendingIntent and extra.
        int notificationId = getRandomInteger(1000, 0);
        // Ids fall in 0 to 999; for example, Math.random() of 0.4567 gives (int) 456.7 = 456, and
        // the same id is passed to notify below.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notificationIcon = getNotificationIcon();

        mBuilder.setLargeIcon(largeIconBitmap);
        mBuilder.setSmallIcon(notificationIcon);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(channelMessage);
        // BigTextStyle lets the full message show when the notification is expanded, beyond the
        // single content line.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(channelMessage));
        mBuilder.setAutoCancel(true);
        mBuilder.setSound(defaultSoundUri);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Returns a value from minimum up to but not including maximum: the product lies in [0,
     * maximum - minimum) and the cast truncates, so (1000, 0) with a random value of 0.9999 gives
     * 999.
     */
    public int getRandomInteger(int maximum, int minimum){
        return ((int) (Math.random()*(maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // From Lollipop on, the small icon is the ic_state_notify drawable; earlier versions use
        // the mipmap app icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.icon;
    }
}
