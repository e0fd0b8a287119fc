/*
 * Plain holder for one weekly class row; every field is public and set directly, with hours and
 * minutes held as separate strings.
 */
package com.evvoto.mystudyfocus.data;

/**
 * One weekly class from add_a_class; times and the weekday are kept as text.
 */
public class ClassItem {
    public int id;
    public String course;
    public String startHour;
    public String startMinute;
    public String endHour;
    public String endMinute;
    public String lecturer;
    public String room;
    public String color;
    public String day;
}
