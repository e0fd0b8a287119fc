package com.evvoto.mystudyfocus.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.goncalves.pugnotification.a.c;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.ClassDetails;
import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.DataAdapter;

import java.util.ArrayList;

/**
 * Posts the class notification for the class row named by the "id" extra. Tapping it opens
 * ClassDetails with that class's details.
 */
public class ClassNotifyService extends BroadcastReceiver {


    public ClassNotifyService() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0. classes.get(0) below throws if no class has this id.
        int id = intent.getIntExtra("id", 0);

        context.getSharedPreferences("msf", Context.MODE_PRIVATE);



        DataAdapter dbHelper = new DataAdapter(context);
        dbHelper.open();

        ArrayList<ClassItem> classes;

        classes = dbHelper.getClassesById(id);

        String course = classes.get(0).courseName;
        String venue = classes.get(0).venue;
        String lecturer = classes.get(0).lecturer;

        Bundle bundle = new Bundle();

        bundle.putString("note_course_name", classes.get(0).courseName);
        // Hour and minute are joined as stored, with no zero padding added here; for example "9"
        // and "5" give "9:5".
        bundle.putString("start_time", classes.get(0).startHour + ":" + classes.get(0).startMinute);
        bundle.putString("end_time", classes.get(0).endHour + ":" + classes.get(0).endMinute);

        bundle.putString("course", classes.get(0).courseName);
        bundle.putString("venue", classes.get(0).venue);
        bundle.putString("lecturer", classes.get(0).lecturer);
        bundle.putString("color", classes.get(0).color);
        bundle.putString("tab", "");


        bundle.putString("s_hr", classes.get(0).startHour);
        bundle.putString("s_min", classes.get(0).startMinute);
        bundle.putString("e_hr", classes.get(0).endHour);
        bundle.putString("e_min", classes.get(0).endMinute);

        bundle.putInt("id", classes.get(0).id);

        // The "prep" extra must be present. "true" means an advance reminder, and any other value
        // means the class starts now.
        if (intent.getStringExtra("prep").equals("true")) {
            // "time" is in milliseconds and is shown as whole minutes: 900000 gives 15. If the
            // extra is missing, 60000 is assumed, which gives 1.
            long min = intent.getLongExtra("time", 60 * 1000) / (60 * 1000);
            // The advance reminder passes id + 100000, while the at-start branch passes the bare
            // id, so the two branches use different values.
            c.a(context).a()
                    .a(id + 100000)
                    .c(R.drawable.splash)
                    .a("You have a class in the next " + Long.toString(min) + " minutes")
                    .b(course + "(" + lecturer + ") at " + venue)
                    .d(Notification.DEFAULT_ALL)
                    .a(ClassDetails.class, bundle)
                    .b(R.color.colorPrimary)
                    .c("You have a class in the next " + Long.toString(min) + " minutes")
                    .a(intent.getLongExtra("curr_time", 60))
                    .a(true)
                    .a()
                    .a();
        } else {
            c.a(context).a()
                    .a(id)
                    .c(R.drawable.splash)
                    .a("You have a class now")
                    .b(course + "(" + lecturer + ") at " + venue)
                    .d(Notification.DEFAULT_ALL)
                    .a(ClassDetails.class, bundle)
                    .b(R.color.colorPrimary)
                    .c("You have a class now")
                    .a(System.currentTimeMillis())
                    .a(true)
                    .a()
                    .a();
        }
    }
}
