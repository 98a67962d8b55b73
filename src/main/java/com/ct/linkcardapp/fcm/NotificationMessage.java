/*
 * Turns incoming Firebase data messages into one notification each. A tap opens
 * SharedCardActivity, Home, PostViewActivity or ProfileActivity for payload category 2, 0, 1 or 3.
 * onMessageReceived passes only non-empty data payloads to handleDataMessage, which requires both
 * category and dataID. It builds a PendingIntent carrying the needed extras, sets sound and icons,
 * creates the shared channel on Android 8 and later, and posts. Unknown categories post nothing,
 * and both methods log and drop exceptions.
 */
package com.ct.linkcardapp.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.SharedCardActivity;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.PostViewActivity;
import com.ct.linkcardapp.activity.ProfileActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationMessage extends FirebaseMessagingService {
    public static final String TAG = "Notification Tag";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A message with an empty data map is only logged here and never shown.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                handleDataMessage(remoteMessage);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(RemoteMessage message) {
        try {
            // Every branch uses this one channel id, and creating a channel again with an existing
            // id keeps the importance it was first given, so all categories share one channel's
            // settings.
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            int smallIcon = R.drawable.ic_stat_logomakr_1wkcrw_copy;
            Map<String, String> body = message.getData();
            NotificationManager mNotifyMgr;
            Log.e("Create", "Reached");
            // dataID must be present for all four categories, though only 1 and 2 read it; a
            // message missing either key, or with a category other than 0 to 3, posts nothing.
            if (body.get("category") != null && body.get("dataID") != null) {
                if (body.get("category").equals("2")) {
                    // For category 2, dataID goes to SharedCardActivity as the CARD_ID extra;
                    // CLEAR_TOP drops activities above an existing instance of it when the tap
                    // opens it.
                    String CARD_ID = body.get("dataID");
                    Intent resultIntent2 = new Intent(this, SharedCardActivity.class);
                    resultIntent2.putExtra("CARD_ID", CARD_ID);
                    resultIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 0 and notification id 0 are the same in every branch, so a new
                    // message replaces the shown notification, FLAG_UPDATE_CURRENT gives its tap the
                    // new message's extras, and FLAG_ONE_SHOT lets its tap work once.
                    PendingIntent resultPendingIntent
                            = PendingIntent.getActivity(
                            this,
                            0, resultIntent2,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                    );
                    // The sound set on the builder applies below Android 8; from API 26 the
                    // channel's own sound setting applies instead.
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder mBuilder = null;
                    // Below Android 8 importance stays 0, but it is read only inside the later API
                    // 26 check, where it is always IMPORTANCE_HIGH.
                    int importance = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        importance = NotificationManager.IMPORTANCE_HIGH;
                    }
                    // setAutoCancel removes the notification when tapped, and the content text is
                    // the payload's body value, which is null if that key is missing.
                    mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_foreground))
                            .setSmallIcon(smallIcon).setContentTitle("LinkcardApp").setContentText(body.get("body"))
                            .setAutoCancel(true)
                            .setChannelId(NOTIFICATION_CHANNEL_ID)
                            .setSound(defaultSoundUri)
                            .setContentIntent(resultPendingIntent);
                    // getSystemService may return null; the null check guards only channel
                    // creation, so a null here makes the notify call throw, and the method's catch
                    // logs it.
                    mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelName = getString(R.string.channel_name);

                    // Channels exist from API 26, and there a notification posted to a channel
                    // never created is not shown, so the channel is created before notify on every
                    // message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mNotifyMgr != null) {
                            NotificationChannel nChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                            mNotifyMgr.createNotificationChannel(nChannel);
                        }
                    }
                    mNotifyMgr.notify(0, mBuilder.build());
                } else if (body.get("category").equals("0")) {
                    Intent resultIntent = new Intent(this, Home.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This intent has no extras, so FLAG_UPDATE_CURRENT is left out; it targets
                    // Home, so it does not match the other branches' pending intents despite the
                    // shared request code 0.
                    PendingIntent resultPendingIntent
                            = PendingIntent.getActivity(
                            this,
                            0, resultIntent,
                            PendingIntent.FLAG_ONE_SHOT
                    );
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(smallIcon)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_foreground))
                            .setContentTitle("LinkcardApp").setContentText(body.get("body"))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setChannelId(NOTIFICATION_CHANNEL_ID)
                            .setContentIntent(resultPendingIntent);
                    mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Unlike category 2, importance is set here without a version check; it is
                    // read only when the channel is created on API 26 and later.
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    String Channel_Name = getString(R.string.channel_name);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mNotifyMgr != null) {
                            NotificationChannel notificationChannel = new
                                    NotificationChannel(NOTIFICATION_CHANNEL_ID, Channel_Name, importance);
                            mNotifyMgr.createNotificationChannel(notificationChannel);
                        }
                    }
                    mNotifyMgr.notify(0, mBuilder.build());

                } else if (body.get("category").equals("1")) {
                    // For category 1, dataID goes to PostViewActivity as the FEED_ID extra.
                    String FEED_ID = body.get("dataID");
                    Intent resultIntent = new Intent(this, PostViewActivity.class);
                    resultIntent.putExtra("FEED_ID", FEED_ID);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Create notification
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_foreground))
                            .setSmallIcon(smallIcon).setContentTitle("LinkcardApp")
                            .setContentText(body.get("body"))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setChannelId(NOTIFICATION_CHANNEL_ID)
                            .setContentIntent(resultPendingIntent);
                    mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelName = getString(R.string.channel_name);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mNotifyMgr != null) {
                            NotificationChannel notificationChannel = new
                                    NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                            mNotifyMgr.createNotificationChannel(notificationChannel);
                        }
                    }
                    mNotifyMgr.notify(0, mBuilder.build());
                } else if (body.get("category").equals("3")) {
                    // Category 3 opens ProfileActivity with Friend_Id taken from senderId, not
                    // dataID, alongside profile_view set to yes and FromNotification set to true.
                    Intent resultIntent = new Intent(this, ProfileActivity.class);
                    resultIntent.putExtra("profile_view", "yes");
                    // If senderId is absent, calling toString on the null value throws, the catch
                    // below logs it, and no notification is posted.
                    resultIntent.putExtra("Friend_Id", body.get("senderId").toString());
                    resultIntent.putExtra("FromNotification", true);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent resultPendingIntent
                            = PendingIntent.getActivity(
                            this,
                            0, resultIntent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                    );
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_foreground))
                            .setSmallIcon(smallIcon).setContentTitle("LinkcardApp").setContentText(body.get("body"))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setChannelId(NOTIFICATION_CHANNEL_ID)
                            .setContentIntent(resultPendingIntent);
                    mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelName = getString(R.string.channel_name);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mNotifyMgr != null) {
                            NotificationChannel notificationChannel = new
                                    NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                            mNotifyMgr.createNotificationChannel(notificationChannel);
                        }
                    }
                    mNotifyMgr.notify(0, mBuilder.build());
                }
            }


        } catch (Exception e) {
            // Every failure, such as a null notification manager or a missing senderId, ends as
            // this one log line, with no retry and no fallback notification.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
