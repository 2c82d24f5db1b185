/*
 * Two static entry points. showRemote turns an intent's "title" and "message" extras into a system
 * notification whose tap reopens GameJSActivity with that intent. notificationOccurred gives the
 * intent to the activity when one is running.
 */
package com.selvolix.gamejs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selvolix.gamejs.activity.GameJSActivity;

/**
 * Brings a push message to the player: a system notification while the game is not in front,
 * else straight to the running game.
 */
public final class NotificationEmitter {

    /**
     * A fixed id, so each new notification replaces the one before it.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Posts a notification whose tap opens the game with intent.
     */
    public static void showRemote(Context context, Intent intent) {
        // The caller's intent is changed in place to target the activity.
        intent.setClass(context, GameJSActivity.class);
        // FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of the existing
        // PendingIntent, so a tap opens the latest message.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, notification);
    }

    /**
     * Hands intent to the running game; remote tells whether it came through a notification.
     */
    public static void notificationOccurred(Intent intent, boolean remote) {
        GameJSActivity activity = GameJSActivity.getActivity();
        // When no activity is running, the intent is dropped.
        if (activity != null) {
            activity.setIntent(intent);
        }
    }
}
