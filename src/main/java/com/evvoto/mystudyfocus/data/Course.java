/*
 * Plain holder for one course row; all fields are public and written directly, with no checks or
 * conversions on the way in.
 */
package com.evvoto.mystudyfocus.data;

/**
 * One row of the courses table; units are kept as text.
 */
public class Course {
    public int id;
    public String units;
    public String courseCode;
    public String courseTitle;
    public String type;
    public String prerequisite;
    public String courseOutline;
    public String color;
    public String semesterType;
    public String level;
}
