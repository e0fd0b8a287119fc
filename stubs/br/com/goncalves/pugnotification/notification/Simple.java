package br.com.goncalves.pugnotification.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for PugNotification's Simple, which is not served here: build() posts the notification
 * that Load set up, under its identifier. A tap opens the click activity with the click bundle
 * (the pending intent's request code is the identifier, so each notification keeps its extras).
 */
public class Simple {

    private final Load load;

    Simple(Load load) {
        this.load = load;
    }

    public void build() {
        if (load.clickActivity != null) {
            Intent intent = new Intent(load.context, load.clickActivity);
            if (load.clickBundle != null) {
                intent.putExtras(load.clickBundle);
            }
            load.builder.setContentIntent(PendingIntent.getActivity(load.context, load.identifier, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager manager = (NotificationManager) load.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(load.identifier, load.builder.build());
    }
}
