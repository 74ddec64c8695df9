/*
 * Keeps one Java-serialized value per key in a folder under the app's cache directory, shared
 * through a single lazily created instance. put writes a value with ObjectOutputStream and
 * getAsObject reads it back. The string and JSON methods are layered over these two, and a
 * JSONObject is stored as its text. A failed write deletes the file, and a failed read returns
 * null.
 */
package com.zenraren.app.cache;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * File cache: one serialized value per key in the app's cache folder.
 */
public class ACache {
    /**
     * Created once by get and reused for the rest of the process.
     */
    private static ACache mInstance;

    private File mDir;

    private ACache(File dir) {
        mDir = dir;
        // Creates the folder if it is missing; the boolean result is ignored.
        mDir.mkdirs();
    }

    /**
     * synchronized so that two first calls cannot create two instances. The context is used only
     * on the first call, for its cache directory.
     */
    public static synchronized ACache get(Context context) {
        if (mInstance == null) {
            mInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return mInstance;
    }

    /**
     * Keys are URL-encoded so they can be used as file names; for example "a/b c" becomes
     * "a%2Fb+c". If encoding throws, the key's hashCode is used as the name instead.
     */
    private File file(String key) {
        try {
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            return new File(mDir, String.valueOf(key.hashCode()));
        }
    }

    /**
     * Strings are stored as objects too, so getAsObject and getAsString read either.
     */
    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces any earlier value
            // under the same key.
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
            // The partly written file is removed, so a later read finds nothing instead of a
            // broken stream.
            file(key).delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public void put(String key, JSONObject value) {
        // The value is stored as its JSON text. A null value throws NullPointerException here.
        put(key, value.toString());
    }

    /**
     * Null when nothing is cached under key or it cannot be read.
     */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            // Returns whatever type was stored; callers cast the result themselves.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public String getAsString(String key) {
        Object o = getAsObject(key);
        // A value that is not a String reads as null.
        return o instanceof String ? (String) o : null;
    }

    public JSONObject getAsJSONObject(String key) {
        String s = getAsString(key);
        try {
            // Text that does not parse as a JSON object gives null, the same as a missing key.
            return s == null ? null : new JSONObject(s);
        } catch (Exception e) {
            return null;
        }
    }
}
