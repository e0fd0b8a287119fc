/*
 * Gives a fixed set of calendar days the drawable passed in; the calendar view calls
 * shouldDecorate for each day and calls decorate only where it returned true.
 */
package com.evvoto.mystudyfocus.calendar;

import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorate several days with a background drawable
 */
public class EventDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> dates;
    private Drawable highlight=null;

    public EventDecorator(int color, Collection<CalendarDay> dates, Drawable highlight) {
        this.color=color;
        // Copied into a HashSet so lookups are fast and later edits to the caller's collection
        // change nothing here.
        this.dates = new HashSet<>(dates);
        this.highlight=highlight;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(highlight);
    }
}
