/*
 * Holds a course's name and value; its id is package-visible only.
 */
package com.evvoto.mystudyfocus.data;

public class CourseSummary {
    public String value;
    public String name;
    int id;
}
