/*
 * Turns a widget's id, position and size into a Base64 string using Java object serialization, and
 * reads one back. serialize writes this object through an ObjectOutputStream and Base64-encodes
 * the bytes. deserialize reverses those steps through CustomInputStream and then rejects the
 * result if any field is -1.
 */
package com.daltario.launcher.widgets;

import android.util.Base64;

import com.daltario.launcher.CustomInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class WidgetHolder implements Serializable {

    public int id;
    public int position;
    public int size;

    public WidgetHolder(int id, int position, int size) {

        this.id = id;
        this.position = position;
        this.size = size;
    }

    /**
     * Returns null when decoding, reading or casting throws, or when the decoded holder fails the
     * -1 check below, so callers only need a null check.
     */
    public static WidgetHolder deserialize(String data) {

        WidgetHolder out = null;

        try {

            byte[] bytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            CustomInputStream inputStream = new CustomInputStream(byteStream);
            out = (WidgetHolder) inputStream.readObject();
            inputStream.close();

            // A value of -1 in any of the three fields marks the holder as unusable, even though
            // the stream itself read correctly.
            if (out.size == -1 ||
                    out.id == -1 ||
                    out.position == -1) out = null;
        } catch (Exception ignored) { }

        return out;
    }

    public String serialize() {

        try {

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(this);
            objectStream.flush();
            return new String(Base64.encode(byteStream.toByteArray(), Base64.DEFAULT));

        } catch (IOException ignored) { }

        // An IOException gives an empty string here rather than null.
        return "";
    }
}
