/*
 * Fetches the current day's events from the server and posts one notification per event. onCreate
 * puts the service in the foreground once per instance, and onStart builds the PreferenceManager
 * before passing each intent to IntentService, whose worker thread then calls onHandleIntent and
 * callWebService. callWebService reads the access token and user id from preferences and makes a
 * blocking request for the formatted date. It hands each returned event to notification(). Every
 * posted notification takes its id from the static NOTIFICATION_ID counter, which notification()
 * advances.
 */
package com.ct.linkcardapp.Notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.EventData;
import com.ct.linkcardapp.Util.EventResponse;
import com.ct.linkcardapp.Util.PreferenceConstant;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Runs each start intent on one worker thread, which fetches the day's events and posts their
 * notifications before onHandleIntent returns.
 */
public class NotificationService extends IntentService {

    //Notification variable
    private NotificationManager notificationManager;
    /**
     * Holds the most recently built notification; each call to notification() overwrites it.
     */
    Notification notification;
    private PendingIntent pendingIntent;
    /**
     * Static, so the count survives between starts while the process lives: three events post ids
     * 1, 2 and 3, and a later run in the same process begins at 4.
     */
    private static int NOTIFICATION_ID = 1;

    /**
     * Stays null until onStart runs; callWebService reads it, so the intent must arrive through
     * onStart first.
     */
    PreferenceManager preferenceManager;
    /**
     * Replaced by the event list of the latest successful response.
     */
    List<EventData> eventDataList;

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public NotificationService(String name) {
        super(name);
    }

    /**
     * Public no-argument constructor for when the platform creates the service itself.
     */
    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Fetches the events and posts the notifications before returning.
        callWebService();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // run as a foreground service

        Notification notification = new Notification();
        // Promotes the service to the foreground with a blank Notification under id 1.
        startForeground(1, notification);
    }

    public void callWebService() {
        try {
            // Uses the device's default locale and time zone, zero-padding the month and day to
            // two digits each.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date());
            Log.i("date", "Date");

            Log.i("userId",preferenceManager.getPreferenceValues(PreferenceConstant.USER_ID));

            if (NetworkInfo.isNetworkAvailable(getApplicationContext())) {
            // Both the token and the user id must be non-null and non-empty; if either fails, the
            // method returns silently with no toast and no request.
            if (preferenceManager.getPreferenceValues(PreferenceConstant.ACCESS_TOKEN)!=null && !preferenceManager.getPreferenceValues(PreferenceConstant.ACCESS_TOKEN).isEmpty() &&
                    preferenceManager.getPreferenceValues(PreferenceConstant.USER_ID)!=null && !preferenceManager.getPreferenceValues(PreferenceConstant.USER_ID).isEmpty()) {
                // Waits for the reply here, on the service's worker thread, so the service stops
                // only after the notifications are posted.
                Response<EventResponse> response = ApiClientMain.getApiClient().getEventByDate(preferenceManager.getPreferenceValues(PreferenceConstant.ACCESS_TOKEN), preferenceManager.getPreferenceValues(PreferenceConstant.USER_ID), date).execute();

                // Only a body whose status equals 1 produces notifications. A null status throws,
                // and the catch below swallows it.
                if (response != null && response.body() != null && response.body().getStatus().equals(1)) {

                    // An empty or missing event list posts nothing.
                    if (response.body().getEventData() != null && response.body().getEventData().size() >= 1) {
                        eventDataList = response.body().getEventData();

                        // Posts events in list order, so each later event gets the next id.
                        for (int i = 0; i < eventDataList.size(); i++) {

                            EventData eventData = eventDataList.get(i);

                            notification(eventData);
                        }

                    }
                }

            }

        } else {
            // Reached only when no network is available, not when the credentials are missing.
            Toast.makeText(this, "Not Internet Connection", Toast.LENGTH_LONG).show();
        }
        } catch (Exception e) {
            // Any failure, including an I/O error from the blocking call or an exception partway
            // through the loop, is printed and the method returns normally. Events after the
            // failing one are not posted.
            e.printStackTrace();
        }
    }


    /**
     * Builds one notification from the event, with the event name as the title and its notes as
     * the text. It posts it under the next NOTIFICATION_ID.
     */
    public void notification(EventData eventData) {

        Context context = getApplicationContext();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        Intent notificationIntent = new Intent(this, Home.class);
        Bundle bundle = new Bundle();
        bundle.putString("test", "test");
        notificationIntent.putExtras(bundle);
        // With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
        // PendingIntent whose extras each call updates. Tapping any of them opens Home.
        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Resources res = this.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Uses the system's default alarm tone as the sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        notification = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_bell)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_bell))
                .setTicker("ticker value")
                .setAutoCancel(true)
                .setPriority(8)

                .setSound(soundUri)
                .setContentTitle(eventData.getEventName())
                .setContentText(eventData.getNotes()).build();

        // Adds auto-cancel and light flags on top of the ones the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // An ARGB value with a fully opaque alpha byte; with 800 ms on and 1000 ms off, the light
        // blinks on a 1.8 second cycle.
        notification.ledARGB = 0xFFFFA500;
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.i("notifId", "" + NOTIFICATION_ID);
        // Post-increment: the first call posts id 1 and leaves the counter at 2.
        notificationManager.notify(NOTIFICATION_ID++, notification);
        Log.i("notif", "Notifications sent.");

    }

    @Override
    public void onStart(Intent intent, int startId) {

        Context context=getApplicationContext();
        // Set before super.onStart queues the intent, so the worker thread finds it ready when it
        // runs callWebService.
        preferenceManager=new PreferenceManager(context);

        super.onStart(intent, startId);
    }
}
