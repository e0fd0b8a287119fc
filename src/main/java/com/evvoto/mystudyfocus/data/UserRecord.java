/*
 * Holds the user's online record as thirteen public string fields named by letter. It can be built
 * empty and filled field by field, or built whole by the second constructor, which takes the
 * values in order from a to m.
 */
package com.evvoto.mystudyfocus.data;

/**
 * The user's record on the online database. Callers read its children by letter: d is the
 * install time, f and g the purchase time and date, h the pro level, k and l the backup and
 * its date, m the messaging token.
 */
public class UserRecord {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;

    /**
     * Leaves every field null; the fields are public, so they can be set one by one afterwards.
     */
    public UserRecord() {
    }

    public UserRecord(String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l, String m) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
    }
}
