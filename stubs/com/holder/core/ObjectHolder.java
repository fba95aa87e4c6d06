/*
 * Small replacement for an outside library that no registry serves: it keeps an object under its
 * key in the app's files folder (Java serialization), for other components to read.
 */
package com.holder.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class ObjectHolder {

    /** Writes object to the file named key; an IO error is only printed. */
    public static void put(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
