/*
 * Whenever this receiver gets a broadcast, it builds an AlarmScheduler from the given context and
 * schedules class, then task, then exam alarms.
 */
package com.evvoto.mystudyfocus.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.scheduleClassAlarms();
        scheduler.scheduleTaskAlarms();
        scheduler.scheduleExamAlarms();
    }

}
