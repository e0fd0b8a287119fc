/*
 * Holds one exam's name, times, description and location as plain strings.
 */
package com.evvoto.mystudyfocus.data;

public class ExamRecord {
    public int id;
    public String name;
    public String startTime;
    public String endTime;
    public String description;
    public String location;
}
