/*
 * Holds a shortcut id and position and converts them to and from Base64 text using Java
 * serialization. deserialize reads through CustomInputStream and returns null on any exception, on
 * a position of -1 or on a null id. serialize returns an empty string when writing fails.
 */
package com.daltario.launcher.widgets;

import android.util.Base64;

import com.daltario.launcher.CustomInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShortcutHolder implements Serializable {
    public String id;
    public int position;

    public ShortcutHolder(String id, int position) {
        this.id = id;
        this.position = position;
    }

    public static ShortcutHolder deserialize(String string) {
        try {
            byte[] b = Base64.decode(string.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(b);
            CustomInputStream cis = new CustomInputStream(bis);
            ShortcutHolder h = (ShortcutHolder)cis.readObject();
            cis.close();

            // A position of -1 or a null id is treated like a failed read, so callers receive a
            // single null result.
            if (h.position == -1 || h.id == null) {
                return null;
            }

            return h;
        }  catch (Exception e) {
            return null;
        }
    }

    public String serialize() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bo);
            os.writeObject(this);
            os.flush();

            // Base64.DEFAULT output has line breaks added, and deserialize decodes with the same
            // flag.
            return new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            return "";
        }
    }

}
