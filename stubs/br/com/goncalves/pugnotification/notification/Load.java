package br.com.goncalves.pugnotification.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

/**
 * Stand-in for PugNotification's Load, which is not served here: what the caller sets, handed to
 * a NotificationCompat.Builder. identifier is the notification's id; color takes a colour
 * resource; flags are the notification's defaults (such as Notification.DEFAULT_ALL); click names
 * the activity that a tap opens, with the bundle as its extras.
 */
public class Load {

    final Context context;
    final NotificationCompat.Builder builder;
    int identifier;
    Class<?> clickActivity;
    Bundle clickBundle;

    Load(Context context) {
        this.context = context;
        this.builder = new NotificationCompat.Builder(context);
    }

    public Load identifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    public Load smallIcon(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public Load title(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public Load message(String message) {
        builder.setContentText(message);
        return this;
    }

    public Load flags(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public Load click(Class<?> activity) {
        return click(activity, null);
    }

    public Load click(Class<?> activity, Bundle bundle) {
        clickActivity = activity;
        clickBundle = bundle;
        return this;
    }

    public Load color(int colorResource) {
        builder.setColor(context.getResources().getColor(colorResource));
        return this;
    }

    public Load ticker(String ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public Load when(long when) {
        builder.setWhen(when);
        return this;
    }

    public Load autoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public Simple simple() {
        return new Simple(this);
    }
}
