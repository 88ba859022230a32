/*
 * Handles GCM intents handed over by GcmBroadcastReceiver and turns each regular message into a
 * notification. onHandleIntent reads title, message and location from the extras. sendNotification
 * uses location to choose which activity the notification opens, builds an expanded-text
 * notification and posts it. Because the notification ID is fixed, a new notification replaces the
 * one already showing. The wake lock is released after each intent is handled.
 */
package com.bridatro.goalus.activity;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bridatro.goalus.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * The same ID is used for every notify call, so only one notification from this service is
     * visible at a time.
     */
    public static final int NOTIFICATION_ID = 1234;
    private static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

   
    private void sendNotification(String title, String msg, String location) {
        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        PendingIntent contentIntent;
        // Location codes map to screens: "mgr", "hth" and "hthb" open their activities, and any
        // other value, including null, opens the home screen. Calling equals on the literal keeps
        // a null location from throwing.
        if ("mgr".equals(location)) {
        	Intent i = new Intent(this, ManagerActivity.class);
        	contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        } else if ("hth".equals(location)) {
        	Intent i = new Intent(this, H2HChallengesActivity.class);
        	contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        } else if ("hthb".equals(location)) {
        	Intent i = new Intent(this, BonusH2HActivity.class);
        	contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        } else {
        	Intent i = new Intent(this, FiTHomeScreen.class);
          contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.application_icon));
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setContentIntent(contentIntent);
         
        // The big text style shows the whole message when the notification is expanded, with the
        // app string as the summary line.
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(); 
        style.setBigContentTitle(title);
        style.bigText(msg);
        style.setSummaryText(getString(R.string.goalfantasyfootball));
        
        builder.setStyle(style);

        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }
    /**
     * Gets the current notification icon.
     */
    private int getNotificationIcon() {
        // Devices on Lollipop or later get notification_icon as the small icon, and earlier ones
        // get application_icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.drawable.application_icon;
     }
    
    /**
     * IntentService runs this on a worker thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only regular messages are shown; other message types are ignored.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	sendNotification(extras.getString("title"), extras.getString("message"), extras.getString("location"));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
