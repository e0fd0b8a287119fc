package com.evvoto.mystudyfocus.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evvoto.mystudyfocus.data.ClassItem;
import com.evvoto.mystudyfocus.data.ExamItem;
import com.evvoto.mystudyfocus.data.Task;
import com.evvoto.mystudyfocus.data.DataAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 *
 * This class is responsible for adding alarms to devices as required, for the class, exam and
 * task items.
 */
public class AlarmScheduler {

    /**
     * Request codes keep each alarm kind apart: class uses the id, class prep 100,000 + id, task
     * 200,000 + id, exam 400,000 + id and exam prep 600,000 + id. This holds only while ids stay
     * below 100,000.
     */
    DataAdapter db;
    Context context;
    SharedPreferences prefs;

    /**
     * The database is opened here and stays open for the scheduler's lifetime. The "msf"
     * preferences hold the prep periods in milliseconds.
     */
    public AlarmScheduler(Context context) {

        db = new DataAdapter(context);
        db.open();
        this.context = context;
        prefs = context.getSharedPreferences("msf", Context.MODE_PRIVATE);
    }

    //<editor-fold desc="Class Alarms">

    /**
     * This method sets the alarm for the class at the time indicated by the parameters of the
     * method. It also makes a call to the prep alarm method in order to add one for this class.
     *
     * @param id       the id of the class item
     * @param day      day of the week the class comes up on
     * @param hour     the hour of the class
     * @param minutes  the minutes of the class
     */
    public void setClassAlarm(int id, int day, int hour, int minutes) {

        Log.e("alarm_start", "true");
        // The prep period is in milliseconds. The default of 600,000 ms is 10 minutes before the
        // class.
        long prep = prefs.getLong("prep_class", 600000);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ClassNotifyService.class);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day numbers follow Calendar: 1 = Sunday through 7 = Saturday. The date moves within the
        // current week, so it can land before today.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        // Example: on a Wednesday, a Monday class resolves to this week's Monday, which has
        // passed, so it moves to next Monday.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_WEEK, 7);//make sure the time for alarm is in future
        intent.putExtra("id", id);
        intent.putExtra("prep", "false");
        // The request code is the class id. FLAG_UPDATE_CURRENT reuses any existing PendingIntent
        // for this id and replaces its extras. Setting an alarm with the same PendingIntent
        // replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);

        //pending intent with a different id for the prep alarm
        long alarm_time = calendar.getTimeInMillis() - prep;
        // The prep time comes from the class time after any week shift. Example: class Monday
        // 09:00 with 600,000 ms prep gives Monday 08:50.
        setClassPrepAlarm(id, day, hour, minutes, prep, alarm_time);
        Log.e("alarm_end", "true");
    }

    /**
     * This method sets the alarm for the prep of the class in cases where the alarm itself has
     * been set. The prep alarm uses a request code which is 100,000 plus the id of the related
     * class item.
     *
     * @param id   the id of the class item
     * @param day  the day on which the class item comes up
     * @param hour gives the hour of the class item
     * @param mins the mins for the class item
     * @param prep indicates the period of time required to prepare for the class
     * @param time gives the time of the prep alarm in milliseconds (the class time minus the
     *             prep period)
     */
    public void setClassPrepAlarm(int id, int day, int hour, int mins, long prep, long time) {

        Log.e("alarm_prep_start", "true");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ClassNotifyService.class);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The prep time can be past even when the class is not. Example: at 08:55 with a 09:00
        // class, 08:50 has passed, so the prep alarm starts at next week's 08:50.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_WEEK, 7);
        intent.putExtra("id", id);
        intent.putExtra("prep", "true");
        intent.putExtra("time", prep);
        // curr_time is the class start, rebuilt as prep time plus prep period before any week
        // shift above.
        intent.putExtra("curr_time", time + prep);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100000 + id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        Log.e("alarm_prep_end", "true");
    }

    /**
     * This method ensures that class items without alarms get alarms.
     *
     * @param id   the id of the item
     * @param day  the day on which it comes up
     * @param hour the hour the item comes up
     * @param mins the minutes the item comes up
     */
    public void checkClassAlarm(int id, int day, int hour, int mins) {

        Log.e("alarm_chk_start", "true");
        Intent intent = new Intent(context, ClassNotifyService.class);
        intent.putExtra("id", id);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists. Matching ignores
        // extras, so only the component and request code count. alarmMissing is true when there is no
        // alarm, and only then is one set. Only the main class alarm is looked up, not the prep
        // alarm.
        boolean alarmMissing = (PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_NO_CREATE) == null);
        if (alarmMissing) {
            setClassAlarm(id, day, hour, mins);
            Log.e("Alarm", "class alarm now set");
        }
        Log.e("Alarm", "no class alarm");
    }

    /**
     * This method iterates over all the class items in a database to make sure each item has an
     * alarm set for it.
     */
    public void scheduleClassAlarms() {

        ArrayList<ClassItem> classSun;
        ArrayList<ClassItem> classMon;
        ArrayList<ClassItem> classTue;
        ArrayList<ClassItem> classWed;
        ArrayList<ClassItem> classThu;
        ArrayList<ClassItem> classFri;
        ArrayList<ClassItem> classSat;

        classSun = db.getClassesByDay("Sunday");
        classMon = db.getClassesByDay("Monday");
        classTue = db.getClassesByDay("Tuesday");
        classWed = db.getClassesByDay("Wednesday");
        classThu = db.getClassesByDay("Thursday");
        classFri = db.getClassesByDay("Friday");
        classSat = db.getClassesByDay("Saturday");

        // Day numbers 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY. A non-numeric hour or
        // minute throws NumberFormatException, and the remaining classes are skipped.
        for (int i = 0; i < classSun.size(); i++)
            checkClassAlarm((classSun.get(i)).id, 1, Integer.parseInt(classSun.get(i).startHour),
                    Integer.parseInt(classSun.get(i).startMinute));

        for (int i = 0; i < classMon.size(); i++)
            checkClassAlarm((classMon.get(i)).id, 2, Integer.parseInt((classMon.get(i).startHour)),
                    Integer.parseInt((classMon.get(i).startMinute)));

        for (int i = 0; i < classTue.size(); i++)
            checkClassAlarm((classTue.get(i)).id, 3, Integer.parseInt(classTue.get(i).startHour),
                    Integer.parseInt(classTue.get(i).startMinute));

        for (int i = 0; i < classWed.size(); i++)
            checkClassAlarm((classWed.get(i)).id, 4, Integer.parseInt(classWed.get(i).startHour),
                    Integer.parseInt(classWed.get(i).startMinute));

        for (int i = 0; i < classThu.size(); i++)
            checkClassAlarm((classThu.get(i)).id, 5, Integer.parseInt(classThu.get(i).startHour),
                    Integer.parseInt(classThu.get(i).startMinute));

        for (int i = 0; i < classFri.size(); i++)
            checkClassAlarm((classFri.get(i)).id, 6, Integer.parseInt(classFri.get(i).startHour),
                    Integer.parseInt(classFri.get(i).startMinute));

        for (int i = 0; i < classSat.size(); i++)
            checkClassAlarm((classSat.get(i)).id, 7, Integer.parseInt(classSat.get(i).startHour),
                    Integer.parseInt(classSat.get(i).startMinute));
    }
    //</editor-fold>

    //<editor-fold desc="Exam Alarms">

    /**
     * This method goes over all the exam items in the database and makes sure they all have alarms
     * set for them.
     */
    public void scheduleExamAlarms() {

        db.open();
        ArrayList<ExamItem> exams;
        exams = db.getAllExams();

        for (int i = 0; i < exams.size(); i++) {
            ExamItem examItem = exams.get(i);
            // A non-numeric date field throws NumberFormatException and stops the loop for the
            // remaining exams.
            checkExamAlarm(examItem.id, Integer.parseInt(examItem.year),
                    Integer.parseInt(examItem.month), Integer.parseInt(examItem.day),
                    Integer.parseInt(examItem.startHour), Integer.parseInt(examItem.startMinute));
        }
    }

    /**
     * This method adds alarms for the exam item at the time indicated by the parameters. this
     * method also makes a call to the prep exam method which will add an alarm for the prep time
     * for this exam.
     *
     * @param id    the id for this exam item
     * @param year  the year of the exam
     * @param mth   the month of the exam
     * @param day   the day of the exam
     * @param hour  the hour of the exam
     * @param mins  the minutes of the exam
     */
    public void setExamAlarm(int id, int year, int mth, int day, int hour, int mins) {

        Log.e("alarm_start", "true");
        long prep = prefs.getLong("prep_exam", 600000);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ExamNotificationService.class);

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based (0 = January), so mth must be stored that way.
        calendar.set(year, mth, day, hour, mins);

        // An exam at or before now gets neither its alarm nor its prep alarm.
        if (calendar.getTimeInMillis() > (System.currentTimeMillis())) {

            intent.putExtra("id", id);
            intent.putExtra("prep", "false");
            // Exam alarms fire once, using request code 400,000 + id. The check in checkExamAlarm
            // must use the same code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 400000 + id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pendingIntent);

            //exam pending intent with a different id for the prep alarm
            long prepTime = calendar.getTimeInMillis() - prep;

            setExamPrepAlarm(id, year, mth, day, hour, mins, prep, prepTime);
            Log.e("alarm_start", "end");
        }
    }

    /**
     * This method checks to make sure a given exam item has an alarm set for it. This makes sure
     * there are no 'hanging' exam items, or items without an alarm set.
     *
     * @param id    the id for the exam item
     * @param year  the year of the exam item
     * @param mth   the month of the exam item
     * @param day   the day of the exam item
     * @param hour  the hour of the exam item
     * @param mins  the mins of the exam item
     */
    public void checkExamAlarm(int id, int year, int mth, int day, int hour, int mins) {

        Log.e("alarm_chk_start", "true");
        Intent intent = new Intent(context, ExamNotificationService.class);
        intent.putExtra("id", id);
        // This must match the 400,000 + id code used in setExamAlarm, or every check would
        // schedule again.
        boolean alarmMissing = (PendingIntent.getBroadcast(context, 400000 + id, intent,
                PendingIntent.FLAG_NO_CREATE) == null);
        if (alarmMissing) {
            setExamAlarm(id, year, mth, day, hour, mins);
            Log.e("Alarm", "exam alarm now set");
        }
        Log.e("Alarm", "no exam alarm");
    }

    /**
     * This method sets the alarms for the time to prepare for the given exam.
     *
     * @param id    gives the id of the related exam item. The request code of the prep alarm is
     *              600,000 plus this id.
     * @param year  the year of the given exam alarm
     * @param mth   the month of the given exam alarm
     * @param day   the day of the given exam alarm
     * @param hour  the hour of the given exam alarm
     * @param mins  the mins of the given exam alarm
     * @param prep  the period for the exam prep time
     * @param time  the time of the prep alarm in milliseconds (the exam time minus the prep
     *              period)
     */
    public void setExamPrepAlarm(int id, int year, int mth, int day, int hour, int mins,
                                 long prep, long time) {

        Log.e("alarm_start", "true");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ExamNotificationService.class);

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);//for prep mode of alarm

        intent.putExtra("id", id);
        intent.putExtra("prep", "true");
        intent.putExtra("time", prep);
        intent.putExtra("curr_time", time + prep);
        // A prep time already past is skipped with no week shift. Example: an exam 5 minutes away
        // with a 10-minute prep gets only the exam alarm.
        if (calendar.getTimeInMillis() > (System.currentTimeMillis())) {

            intent.putExtra("id", id);
            intent.putExtra("prep", "true");
            // The exam prep request code is 600,000 + id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 600000 + id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            Log.e("alarm_start", "end");
        }
    }
    //</editor-fold>

    //<editor-fold desc="Task Alarms">

    /**
     * This method is responsible for scheduling alarms for the tasks returned by the database.
     */
    public void scheduleTaskAlarms() {

        db.open();
        ArrayList<Task> tasks;
        // Only incomplete tasks are scheduled.
        tasks = db.getIncompleteTasks();

        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            checkTaskAlarm(task.id, Integer.parseInt(task.year), Integer.parseInt(task.month),
                    Integer.parseInt(task.day), Integer.parseInt(task.startHour),
                    Integer.parseInt(task.startMinute));
        }
    }

    /**
     * This method ensures that a given task will have an alarm corresponding to the task related
     * to it.
     *
     * @param id    gives the id of the task alarm is to be added to
     * @param year  gives the year
     * @param mth   gives the month
     * @param day   gives the day
     * @param hour  gives the hour
     * @param mins  gives the minute
     */
    public void checkTaskAlarm(int id, int year, int mth, int day, int hour, int mins) {

        Log.e("alarm_chk_start", "true");
        Intent intent = new Intent(context, TaskNotificationService.class);
        intent.putExtra("id", id);
        // This must match the 200,000 + id code used in setTaskAlarm.
        boolean alarmMissing = (PendingIntent.getBroadcast(context, 200000 + id, intent,
                PendingIntent.FLAG_NO_CREATE) == null);
        if (alarmMissing) {
            setTaskAlarm(id, year, mth, day, hour, mins);
            Log.e("Alarm", "task alarm now set");
        }
        Log.e("Alarm", "no task alarm");
    }

    /**
     * This method sets an alarm for the given task. The request code of the alarm is 200,000 plus
     * the id of the task to which it corresponds. The alarm is created to fire at the given time
     * (the year, mth, day etc parameters), provided that time is in the future.
     *
     * @param id    gives the id of the task alarm is to be added to
     * @param year  gives the year
     * @param mth   gives the month
     * @param day   gives the day
     * @param hour  gives the hour
     * @param mins  gives the minute
     */
    public void setTaskAlarm(int id, int year, int mth, int day, int hour, int mins) {

        Log.e("alarm_start", "true");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, TaskNotificationService.class);

        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based (0 = January).
        calendar.set(year, mth, day, hour, mins);

        // Tasks whose time is at or before now get no alarm.
        if (calendar.getTimeInMillis() > (System.currentTimeMillis())) {

            intent.putExtra("id", id);
            intent.putExtra("prep", "false");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 200000 + id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pendingIntent);
            Log.e("alarm_start", "end");
        }
    }
    //</editor-fold>
}
