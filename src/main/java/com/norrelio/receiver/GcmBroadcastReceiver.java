/*
 * Turns an incoming push-message broadcast into a status-bar notification, but only for a
 * logged-in user. onReceive reads the message text, sound flag and routing extras from the intent.
 * It picks the target screen from notification_type and activity_view_type, wraps it in a
 * PendingIntent, builds a high-priority notification on one channel and posts it. Per-message
 * values sit in fields while onReceive runs. sendResult reuses the LocalBroadcastManager that
 * onReceive stores, so it needs onReceive to have run first. Any exception is printed and the
 * message is dropped.
 */
package com.norrelio.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norrelio.R;
import com.norrelio.activity.CreateClubNewActivity;
import com.norrelio.activity.FollowingActivity;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.util.CommonUtils;
import com.norrelio.vebblercamera.CameraActivity;

import java.util.Random;

public class GcmBroadcastReceiver extends BroadcastReceiver {
  public static final String TAG = "GCM_MESSAGE";
  private static final String CHANNEL_ID = "channel_0";
  NotificationManager notificationManager;
  private String post_id, clubId, userName, subClubName, featuredClubName, notificationTitle;
  LocalBroadcastManager broadcaster;
  private SharedPreferenceManager manager;

  @Override
  public void onReceive(Context context, Intent intent) {

    // The title is always the app name resource, whatever the message contains.
    notificationTitle = CommonUtils.getStringFromResource(context, R.string.app_name);

    try {
      String messageBody = intent.getStringExtra("message");
      String sound = intent.getStringExtra("sound");

      // sendResult uses this stored instance, so it is set before any early return.
      broadcaster = LocalBroadcastManager.getInstance(context);
      manager = SharedPreferenceManager.getInstance();
      // When this is false the extras are still read, but nothing is shown.
      boolean isLoggedIn = manager.getLoginStatus();

      Log.d(TAG, intent.getExtras().toString());

      String notificationType = intent.getStringExtra("notification_type");
      String activityViewType = intent.getStringExtra("activity_view_type");
      clubId = intent.getStringExtra("featured_club_id");
      featuredClubName = intent.getStringExtra("featured_club_name");
      post_id = intent.getStringExtra("post_id");
      userName = intent.getStringExtra("userName");
      subClubName = intent.getStringExtra("subClubName");
      intent.getStringExtra("encrypted_account_id");

      // Defaults to an empty string, so the extras passed to CreateClubNewActivity are never null
      // when the push omits them.
      String promo_club_name = "";
      if (intent.hasExtra("promo_club_name")) {
        promo_club_name = intent.getStringExtra("promo_club_name");
      }
      String promo_club_image_url = "";
      if (intent.hasExtra("promo_club_image")) {
        promo_club_image_url = intent.getStringExtra("promo_club_image");
        Log.d(TAG, "Message: promo club image " + promo_club_image_url);
      }

      if (isLoggedIn) {
        PendingIntent pIntent = null;
        Intent notificationIntent = null;
        // Create pending intent, mention the Activity which needs to be triggered when
        // user clicks on notification(StatusBarNotification)
        if (notificationType.equalsIgnoreCase("1")) {

          // Only type "1" leads to a screen. A null notification_type or activity_view_type throws
          // on equalsIgnoreCase, and the catch below drops the message.
          if (activityViewType.equalsIgnoreCase("promo_create_club")) {
            notificationIntent = new Intent(context, CreateClubNewActivity.class);
            notificationIntent.putExtra("promo_club_name", promo_club_name);
            notificationIntent.putExtra("promo_club_image", promo_club_image_url);
            // The request code is the current time cast to int, so messages a millisecond or more
            // apart get different PendingIntents instead of matching an earlier one.
            pIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), notificationIntent, 0);
          } else if (activityViewType.equalsIgnoreCase("follow") && post_id != null) {
            // The "follow" case needs a post_id and sends it under the encryptedAccountId key.
            notificationIntent = new Intent(context, FollowingActivity.class);
            notificationIntent.putExtra("encryptedAccountId", post_id);
            pIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), notificationIntent, 0);
          } else {
            // Any other view type, or "follow" without a post_id, falls back to the camera screen.
            notificationIntent = new Intent(context, CameraActivity.class);
            pIntent = PendingIntent.getActivity(context,
                    (int) System.currentTimeMillis(), notificationIntent, 0);
          }
        } else {
          // Leaves notificationIntent null, so the check below returns without showing anything
          // for non-"1" types.
          post_id = "";
        }

        if (notificationIntent == null) {
          return;
        }
        notificationIntent.putExtra("isComingFromNotification", true);


        // Set the parameters for notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(notificationTitle)
                .setCategory("promo")
                .setColor(Color.RED)
                .setContentText(messageBody)
                .setLights(0xFF00FF00, 300, 300)
                .setVibrate(new long[]{100, 250})
                .setContentIntent(pIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);
        // Play the default notification sound when a sound is requested
        if (sound != null && !sound.isEmpty())
          builder.setDefaults(Notification.DEFAULT_ALL);

        // From Android O a notification is only shown on an existing channel. Creating it on every
        // message is harmless because the system keeps an existing channel with the same id.
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                  context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        // An empty body posts nothing. A null body throws here and is swallowed by the catch.
        if (!messageBody.isEmpty()) {
          // A random id makes each message a separate notification instead of replacing the last
          // one, though two equal random ids would still overwrite each other.
          notificationManager.notify(new Random().nextInt(), builder.build());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns R.drawable.logo on every API level.
   */
  private int getNotificationIcon() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    }
    return R.drawable.logo;
  }

  /**
   * Sends a local "update_count" broadcast carrying badge_value. broadcaster is only set inside
   * onReceive, so calling this before then throws.
   */
  public void sendResult(int message) {
    Intent intent = new Intent("update_count");
    // You can also include some extra data.
    intent.putExtra("badge_value", message);
    broadcaster.sendBroadcast(intent);
  }

}
