/*
 * Holds one note's title, date, body and id, all as strings.
 */
package com.evvoto.mystudyfocus.data;

public class TaskNote {

    public String noteTitle;
    public String noteDate;
    public String noteBody;
    public String noteId;
}
