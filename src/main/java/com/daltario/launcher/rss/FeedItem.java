/*
 * Holds one feed entry: its rss string, its title and its tab position. The entry is stored as
 * Base64 text of its standard Java serialization. serialize writes the object with
 * ObjectOutputStream, and deserialize reverses this through CustomInputStream.
 */
package com.daltario.launcher.rss;

import android.util.Base64;
import android.util.Log;

import com.daltario.launcher.CustomInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FeedItem implements Serializable {

    public String rss;
    public String title;
    public int position;

    /**
     * Returns null on any failure, such as bad Base64, a truncated stream or a different class in
     * the data. The failure is logged, and the caller decides what to do with the null.
     */
    public static FeedItem deserialize(String s) {
        try {
            byte[] data = Base64.decode(s.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            CustomInputStream ois = new CustomInputStream(bais);
            FeedItem o = (FeedItem) ois.readObject();
            ois.close();
            return o;
        } catch (Exception e) {
            Log.e("FeedItem", "deserialize: ", e);
            return null;
        }
    }

    public String serialize() {
        String serializedObject = "";

        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(this);
            so.flush();
            // Base64.DEFAULT wraps the output with line breaks, and decoding with the same flag
            // accepts them.
            serializedObject = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));

        } catch (IOException e) {
            // an empty string signals a failed serialization
        }
        return serializedObject;
    }
}
