package br.com.goncalves.pugnotification.notification;

import android.content.Context;

/**
 * Stand-in for PugNotification (br.com.goncalves.pugnotification), which is not served here:
 * with(context).load() starts a notification that Load and Simple build with NotificationCompat
 * and post with the NotificationManager.
 */
public class PugNotification {

    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load(context);
    }
}
