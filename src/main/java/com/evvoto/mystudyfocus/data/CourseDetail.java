/*
 * Plain holder of one course's stored attributes with its integer row id.
 */
package com.evvoto.mystudyfocus.data;

public class CourseDetail {
    public String code;
    public String title;
    public String type;
    public String prerequisite;
    public String outline;
    public String color;
    public String extension;
    public int id;
}
