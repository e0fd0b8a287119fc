/*
 * Posts a task reminder when its broadcast arrives. It loads the task named by the intent's "id"
 * extra, formats its start time and due date, and posts one PugNotification that opens TaskDetails
 * with the task's fields. Unlike the class and exam receivers, it has no advance-reminder branch.
 */
package com.evvoto.mystudyfocus.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.goncalves.pugnotification.notification.PugNotification;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.activity.TaskDetails;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.Task;

import java.util.ArrayList;

public class TaskNotificationService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0. An id that no task has any more (deleted) posts nothing.
        int id = intent.getIntExtra("id", 0);

        context.getSharedPreferences("msf", Context.MODE_PRIVATE);
        // The connection is opened only for the lookup and closed before the notification is
        // built.
        DataAdapter dbHelper = new DataAdapter(context);
        dbHelper.open();

        ArrayList<Task> tasks;

        tasks = dbHelper.getTasksById(id);
        dbHelper.close();
        if (tasks.isEmpty()) return;

        Task task = tasks.get(0);

        // The start time joins the stored hour and minute with a colon. The due date joins day
        // name, day, month name and year with single spaces; both use the stored strings as they
        // are.
        String start_time = task.startHour + ":" + task.startMinute;
        String due_date = task.dayName + " " + task.day + " " + task.monthName + " " + task.year;


        String course = task.course;
        String description = task.description;

        Bundle bundle = new Bundle();
        bundle.putInt("id", tasks.get(0).id);
        bundle.putString("course_name", tasks.get(0).course);
        bundle.putString("description", tasks.get(0).description);
        bundle.putString("date", due_date);
        bundle.putString("time", start_time);
        bundle.putString("from", "task");
        // The stored completion value is passed on as it is.
        bundle.putString("complete", tasks.get(0).complete);

        // The 200000 offset keeps task reminders apart from class and exam ones while ids stay
        // below 100000, so task 7 uses notification id 200007.
        PugNotification.with(context).load()
                .identifier(200000 + id)
                .smallIcon(R.drawable.splash)
                .title("You have a task to complete")
                .message(course + " : " + description)
                .flags(Notification.DEFAULT_ALL)
                .click(TaskDetails.class, bundle)
                .color(R.color.red)
                .ticker("You have a task to complete")
                .when(System.currentTimeMillis())
                .autoCancel(true)
                .simple()
                .build();
    }
}
