/*
 * Turns each incoming Firebase data message into a notification that opens MessageActivity when
 * tapped. onMessageReceived copies the payload's "title", "body" and "click" values into fields.
 * showNotification then packs those fields into the activity's extras and posts the notification.
 * Because the two methods share these fields, the fields must be set before showNotification runs.
 */
package com.evvoto.mystudyfocus.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.MessageActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Values from the last received message, overwritten by each onMessageReceived call.
     */
    String title = "";
    String body = "";
    String link = "";

    public MyFirebaseMessagingService() {

    }

    private void showNotification(String title, String message) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, MessageActivity.class);

        // The extras are read from the fields, not from the method's parameters.
        bundle.putString("title", this.title);
        bundle.putString("body", this.body);
        bundle.putString("link", this.link);
        bundle.putString("from", "fcm");
        intent.putExtras(bundle);

        // If MessageActivity is already in the task, CLEAR_TOP closes the activities above it and
        // delivers this intent to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_UPDATE_CURRENT puts this
        // message's extras in one that an earlier message left unsent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The heading is always "New Message", and the message title is shown as the text line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.splash)
                .setContentTitle("New Message")
                .setColor(getResources().getColor(R.color.d_purple))
                .setContentText(title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification id 0 is reused, so each new message replaces the previous one if it is
        // still showing.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // getData() returns a map, so a key missing from the payload yields null, which the logs
        // below print as "null".
        title = remoteMessage.getData().get("title");
        body = remoteMessage.getData().get("body");
        link = remoteMessage.getData().get("click");

        Log.e("title", "" + title);
        Log.e("body", "" + body);
        Log.e("link", "" + link);

        showNotification(title, body);
    }

}
