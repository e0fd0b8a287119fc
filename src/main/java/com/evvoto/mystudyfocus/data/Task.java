/*
 * Plain holder for one task row. The date is split into day, month and year strings with their
 * names, and the completion value is also text.
 */
package com.evvoto.mystudyfocus.data;

/**
 * One task from add_a_task; every column but the id is kept as text.
 */
public class Task {
    public int id;
    public String course;
    public String day;
    public String month;
    public String year;
    public String dayName;
    public String monthName;
    public String startHour;
    public String startMinute;
    public String description;
    public String complete;
    public String color;
}
