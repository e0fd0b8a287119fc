package com.evvoto.mystudyfocus.data;

// Handles the data structure for Each Schedule Item
public class ScheduleItem {
    /**
     * One schedule entry held as plain public fields; time and date are kept as strings, not
     * parsed values.
     */
    public int id;
    public String title;
    public String time;
    public String date;
    public String note;

}
