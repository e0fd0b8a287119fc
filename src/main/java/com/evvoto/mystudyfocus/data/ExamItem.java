/*
 * Plain holder for one exam row. The date is split into day, month and year strings beside their
 * names, and the times into separate hour and minute strings.
 */
package com.evvoto.mystudyfocus.data;

/**
 * One exam from add_an_exam; the date and times are kept as text.
 */
public class ExamItem {
    public int id;
    public String course;
    public String day;
    public String month;
    public String year;
    public String dayName;
    public String monthName;
    public String startHour;
    public String startMinute;
    public String endHour;
    public String endMinute;
    public String hall;
    public String seat;
    public String color;
}
