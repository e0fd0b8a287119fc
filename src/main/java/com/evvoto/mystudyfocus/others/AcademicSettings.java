/*
 * Builds the level and semester name arrays once, in the constructor, from the country and the
 * counts saved in the "msf" preferences. The getters return those same arrays, not copies, so a
 * caller that changes an element changes it for every later caller. levelCount is the levels
 * array's length, kept as a string.
 */
package com.evvoto.mystudyfocus.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * Level and semester names for the spinners, from the choices saved at setup in the "msf" file.
 * Index 0 of each array holds the placeholder, "Level" or "Semester".
 */
public class AcademicSettings {

    private static final String[] ORDINALS = {"First", "Second", "Third", "Fourth", "Fifth", "Sixth", "Seventh"};

    /**
     * The length of getLevels(), placeholder included, as a string.
     */
    public String levelCount;
    private String[] levels;
    private String[] semesters;

    /**
     * In Nigeria (country "NG") "no_of_years" holds the top level, such as "400", the levels are
     * "100" to "400" and there are two semesters, "First" and "Second". Elsewhere it holds the
     * number of years, such as "4", with "First Year" to "Fourth Year", and "no_of_terms" the
     * number of terms, with "First Term" onwards.
     */
    public AcademicSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("msf", Context.MODE_PRIVATE);
        boolean nigeria = prefs.getString("country", "").equals("NG");

        // Nigeria's default of 400 and a stored "400" both become 4 years below, while a stored
        // "4" passes through unchanged. For example, "300" gives 3, so the levels are Level, 100,
        // 200 and 300.
        int years = count(prefs.getString("no_of_years", ""), nigeria ? 400 : 4);
        if (years >= 100) {
            years = years / 100;
        }
        // Clamped to 1..7 so the ORDINALS lookups below stay in range: "0" or "-2" give one year,
        // and "12" or "1200" give seven.
        years = Math.max(1, Math.min(years, ORDINALS.length));
        // Nigeria always has two semesters, whatever no_of_terms holds; elsewhere the term count
        // is clamped to 1..7 in the same way.
        int terms = nigeria ? 2 : Math.max(1, Math.min(count(prefs.getString("no_of_terms", ""), 2), ORDINALS.length));

        levels = new String[years + 1];
        levels[0] = "Level";
        for (int i = 1; i <= years; i++) {
            levels[i] = nigeria ? Integer.toString(i * 100) : ORDINALS[i - 1] + " Year";
        }
        semesters = new String[terms + 1];
        semesters[0] = "Semester";
        for (int i = 1; i <= terms; i++) {
            semesters[i] = nigeria ? ORDINALS[i - 1] : ORDINALS[i - 1] + " Term";
        }
        // The count includes the placeholder, so four years give "5".
        levelCount = Integer.toString(levels.length);
    }

    /**
     * A value that is not a number, such as the "Select" placeholder, gives the default.
     */
    private int count(String value, int defaultCount) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultCount;
        }
    }

    public String[] getLevels() {
        return levels;
    }

    public int getSemesterCount() {
        return semesters.length;
    }

    public String[] getSemesters() {
        return semesters;
    }
}
