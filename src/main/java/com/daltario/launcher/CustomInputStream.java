/*
 * Reads serialized objects while tolerating renamed and changed classes. Each class descriptor
 * from the stream is resolved to a local class, with the old FeedItem name mapped to its rss
 * package. When the stream and local serialVersionUIDs differ, the local descriptor is returned in
 * place of the stream's.
 */
package com.daltario.launcher;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/*
    Maps the old FeedItem class name to its current package and uses the local
    class descriptor when the serialVersionUID of the stream does not match
 */
public class CustomInputStream extends ObjectInputStream {
    public CustomInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();

        Class<?> localClass;
        try {
            if (resultClassDescriptor.getName().equals("com.daltario.launcher.FeedItem"))
                localClass = Class.forName("com.daltario.launcher.rss.FeedItem");
            else localClass = Class.forName(resultClassDescriptor.getName());
        } catch (ClassNotFoundException e) {
            Log.e("CustomInputStream", "No local class for " + resultClassDescriptor.getName(), e);
            // With no local class, the stream descriptor is returned unchanged and resolution is
            // left to the normal read path.
            return resultClassDescriptor;
        }

        ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
        if (localClassDescriptor != null) {
            final long localSUID = localClassDescriptor.getSerialVersionUID();
            final long streamSUID = resultClassDescriptor.getSerialVersionUID();
            if (streamSUID != localSUID) {

                final StringBuilder s = new StringBuilder(
                        "Overriding serialized class version mismatch: " +
                        "local serialVersionUID = " + localSUID +
                        "stream serialVersionUID = " + streamSUID);

                // The exception is built only so the log gets a stack trace; it is never thrown.
                InvalidClassException e = new InvalidClassException(s.toString());

                Log.e("CustomInputStream", "Potentially Fatal Deserialization Operation." + resultClassDescriptor.getName(), e);

                // Returning the local descriptor lets reading continue with the local class's
                // fields instead of failing on the version check.
                resultClassDescriptor = localClassDescriptor;
            }
        }

        return resultClassDescriptor;
    }
}
