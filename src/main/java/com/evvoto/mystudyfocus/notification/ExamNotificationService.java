/*
 * Posts an exam reminder when its broadcast arrives. It loads the exam named by the intent's "id"
 * extra and formats its times and date. It packs these with the exam's other fields into the
 * extras for ExamDetails, then posts a notification with PugNotification. The "prep" extra chooses
 * between an advance reminder and an exam-starting notice, and the database is closed before
 * either is posted.
 */
package com.evvoto.mystudyfocus.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.ExamDetails;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.ExamItem;

import java.util.ArrayList;

public class ExamNotificationService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0. An id that no exam has any more (deleted) posts nothing.
        int id = intent.getIntExtra("id", 0);

        context.getSharedPreferences("msf", Context.MODE_PRIVATE);
        // The connection is opened only for the lookup and closed before the notification is
        // built.
        DataAdapter dbHelper = new DataAdapter(context);
        dbHelper.open();

        ArrayList<ExamItem> exams;

        exams = dbHelper.getExamsById(id);
        dbHelper.close();
        if (exams.isEmpty()) return;

        // Every value below is taken from the first matching row.
        String course = exams.get(0).course;
        String s_hr = exams.get(0).startHour;
        String s_min = exams.get(0).startMinute;
        String e_hr = exams.get(0).endHour;
        String e_min = exams.get(0).endMinute;
        String s_year = exams.get(0).year;
        String s_day = exams.get(0).day;
        String s_day_name = exams.get(0).dayName;
        String s_month = exams.get(0).month;
        String s_month_name = exams.get(0).monthName;
        String color = exams.get(0).color;
        String venue = exams.get(0).hall;
        String seat = exams.get(0).seat;

        // Each time joins the stored hour and minute with a colon, as stored. "14" and "30" give
        // "14:30".
        String start = s_hr + ":" + s_min;
        String end = e_hr + ":" + e_min;
        // The date is the day name, day, month name and year joined by single spaces, built from
        // the stored strings without reformatting.
        String date = s_day_name + " " + s_day + " " + s_month_name + " " + s_year;

        // Besides the formatted strings, each raw part is sent as well, including both the month
        // name and the month number, for the ExamDetails screen opened on tap.
        Bundle bundle = new Bundle();
        bundle.putInt("id", exams.get(0).id);
        bundle.putString("course_name", exams.get(0).course);
        bundle.putString("start_time", start);
        bundle.putString("end_time", end);
        bundle.putString("date", date);
        bundle.putString("hall", venue);
        bundle.putString("seat", seat);
        bundle.putString("color", color);
        bundle.putString("s_hr", s_hr);
        bundle.putString("s_min", s_min);
        bundle.putString("e_hr", e_hr);
        bundle.putString("e_min", e_min);
        bundle.putString("s_day_name", s_day_name);
        bundle.putString("s_day", s_day);
        bundle.putString("s_month_name", s_month_name);
        bundle.putString("s_month", s_month);
        bundle.putString("s_year", s_year);


        if (intent.getStringExtra("prep").equals("true")) {
            // Whole minutes of lead time by integer division. 1800000 ms gives 30, and a missing
            // "time" extra defaults to 60000, which gives 1.
            long min = intent.getLongExtra("time", 60*1000)/(60*1000);
            // Advance reminders use id+600000 and start notices use id+400000, so exam 12 gets
            // 600012 and 400012. Together with the class slots (id and id+100000) and the task
            // slot (id+200000), these stay distinct while every id is below 100000.
            PugNotification.with(context).load()
                    .identifier(id+600000)
                    .smallIcon(R.drawable.splash)
                    .title("Your exam is starting in the next " + Long.toString(min) + " minutes")
                    .message(course + "( Venue: " + venue + " seat " + seat + ")")
                    .flags(Notification.DEFAULT_ALL)
                    .click(ExamDetails.class, bundle)
                    .color(R.color.green)
                    .ticker("Your exam is starting in the next " + Long.toString(min) + " minutes")
                    .when(intent.getLongExtra("curr_time", 60))
                    .autoCancel(true)
                    .simple()
                    .build();
        } else
        {
            // Timestamped with the current clock, unlike the advance reminder, which shows the
            // "curr_time" extra.
            PugNotification.with(context).load()
                    .identifier(id+400000)
                    .smallIcon(R.drawable.splash)
                    .title("Your exam is starting now")
                    .message(course + "( Venue: " + venue + " seat " + seat + ")")
                    .flags(Notification.DEFAULT_ALL)
                    .click(ExamDetails.class, bundle)
                    .color(R.color.green)
                    .ticker("Your exam is starting now")
                    .when(System.currentTimeMillis())
                    .autoCancel(true)
                    .simple()
                    .build();
        }
    }
}
