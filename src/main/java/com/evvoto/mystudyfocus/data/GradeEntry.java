/*
 * Plain holder for one grade row. Only the three totals are floats; unit and grade stay text, so
 * callers parse them before any arithmetic.
 */
package com.evvoto.mystudyfocus.data;

/**
 * One saved grade line: a course row of sgpa, or a semester row of fast_gp with its totals.
 */
public class GradeEntry {
    public int id;
    public String name;
    public String course;
    public String unit;
    public String grade;
    public String level;
    public String semester;
    public float totalPoint;
    public float totalUnit;
    public float sgpa;
}
