/*
 * Holds one note's title, content, date text and identifier; the no-argument constructor makes an
 * empty note stamped with the current time and a new id.
 */
package com.daltario.launcher;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Note {
    String title, date, content;
    String uuid;
    /**
     * The US locale keeps the month abbreviation English on any device; the text reads month, day,
     * comma, year, a bullet, then 24-hour time.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd',' yyyy '•' HH:mm:ss", Locale.US);


    public Note() {
        title = "";
        date = simpleDateFormat.format(new Date());
        content = "";

        // uuid is still null here, so a random UUID is made, its hyphens removed to leave 32 hex
        // characters.
        if (uuid == null) uuid = UUID.randomUUID().toString().replace("-", "");
    }


    public Note(String title, String content, String date, String uuid) {
        this.title = title;
        this.content = content;
        this.date = date;
        this.uuid = uuid;
    }

    @NonNull
    @Override
    public Note clone() {
        // The copy keeps the same uuid, so it names the same note.
        return new Note(title, content, date, uuid);
    }
}
