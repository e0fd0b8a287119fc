/*
 * Holds one event's name, times, description and location as strings.
 */
package com.evvoto.mystudyfocus.data;

public class EventRecord {
    public int id;
    public String name;
    public String startTime;
    public String endTime;
    public String description;
    public String location;
}
