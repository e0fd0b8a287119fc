/*
 * Posts a class reminder when its broadcast arrives. It looks up the class named by the intent's
 * "id" extra, builds the extras that ClassDetails is opened with, and posts a notification with
 * PugNotification. The "prep" extra decides between an advance reminder and a class-starting
 * notice, and tapping either one opens ClassDetails. The database is opened and closed around the
 * single lookup, before anything is posted.
 */
package com.evvoto.mystudyfocus.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.DataAdapter;

import java.util.ArrayList;

public class ClassNotifyService extends BroadcastReceiver {


    public ClassNotifyService() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0. An id that no class has any more (deleted) posts nothing.
        int id = intent.getIntExtra("id", 0);

        context.getSharedPreferences("msf", Context.MODE_PRIVATE);



        // The connection is opened only for the lookup and closed right after it. The rest of the
        // method works on the returned list.
        DataAdapter dbHelper = new DataAdapter(context);
        dbHelper.open();

        ArrayList<ClassItem> classes;

        classes = dbHelper.getClassesById(id);
        dbHelper.close();
        if (classes.isEmpty()) return;

        // Only the first matching row is used.
        String course = classes.get(0).course;
        String venue = classes.get(0).room;
        String lecturer = classes.get(0).lecturer;

        Bundle bundle = new Bundle();

        bundle.putString("note_course_name", classes.get(0).course);
        // Times are the stored hour and minute strings joined by a colon, with no padding added
        // here. "9" and "5" give "9:5".
        bundle.putString("start_time", classes.get(0).startHour + ":" + classes.get(0).startMinute);
        bundle.putString("end_time", classes.get(0).endHour + ":" + classes.get(0).endMinute);

        bundle.putString("course", classes.get(0).course);
        bundle.putString("venue", classes.get(0).room);
        bundle.putString("lecturer", classes.get(0).lecturer);
        bundle.putString("color", classes.get(0).color);
        bundle.putString("tab", "");


        bundle.putString("s_hr", classes.get(0).startHour);
        bundle.putString("s_min", classes.get(0).startMinute);
        bundle.putString("e_hr", classes.get(0).endHour);
        bundle.putString("e_min", classes.get(0).endMinute);

        // This is the class id that ClassDetails receives.
        bundle.putInt("id", classes.get(0).id);

        // A "prep" extra equal to "true" posts the advance reminder; any other value posts the
        // start notice.
        if (intent.getStringExtra("prep").equals("true")) {
            // "time" is the lead time in milliseconds, turned into whole minutes by integer
            // division. 900000 gives 15, 90000 gives 1, and a missing extra defaults to 60000,
            // which gives 1.
            long min = intent.getLongExtra("time", 60 * 1000) / (60 * 1000);
            // Adding 100000 gives the advance reminder its own slot, so for class 7 it uses id
            // 100007 while the start notice uses 7, and neither replaces the other. The shown
            // timestamp comes from the "curr_time" extra.
            PugNotification.with(context).load()
                    .identifier(id + 100000)
                    .smallIcon(R.drawable.splash)
                    .title("You have a class in the next " + Long.toString(min) + " minutes")
                    .message(course + "(" + lecturer + ") at " + venue)
                    .flags(Notification.DEFAULT_ALL)
                    .click(ClassDetails.class, bundle)
                    .color(R.color.colorPrimary)
                    .ticker("You have a class in the next " + Long.toString(min) + " minutes")
                    .when(intent.getLongExtra("curr_time", 60))
                    .autoCancel(true)
                    .simple()
                    .build();
        } else {
            // Uses the bare class id as the notification id and the current clock as its
            // timestamp.
            PugNotification.with(context).load()
                    .identifier(id)
                    .smallIcon(R.drawable.splash)
                    .title("You have a class now")
                    .message(course + "(" + lecturer + ") at " + venue)
                    .flags(Notification.DEFAULT_ALL)
                    .click(ClassDetails.class, bundle)
                    .color(R.color.colorPrimary)
                    .ticker("You have a class now")
                    .when(System.currentTimeMillis())
                    .autoCancel(true)
                    .simple()
                    .build();
        }
    }
}
