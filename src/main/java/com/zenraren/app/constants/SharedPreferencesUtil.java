/*
 * Static helpers that read and write string and boolean values in one named SharedPreferences
 * file, whose name CONFIG takes from AppConfig.CONFIG_FILE. Each call reopens the preferences by
 * name instead of keeping a handle. Writers use commit, so the write runs on the calling thread
 * and the method returns whether it succeeded. Readers fall back to the given default, or to null
 * or false when no default is given.
 */
package com.zenraren.app.constants;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesUtil {
    /**
     * SharePreference名字
     */
    public static String CONFIG = AppConfig.CONFIG_FILE;

    public static boolean set(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // Returns the result of commit, which is false when the write to disk fails.
        return editor.commit();
    }

    /**
     * 获取属性值
     * 
     * @param context
     * @param key
     * @param defvalue
     * @return
     */
    public static String get(Context context, String key, String defvalue) {
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        // Returns defvalue when the key is absent; if the key holds a non-string value, getString
        // throws ClassCastException.
        return sharedPref.getString(key, defvalue);
    }

    /**
     * 获取属性值
     * 
     * @param context
     * @param key
     * @return
     */
    public static String get(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        // Same as the three-argument get with a null default.
        return sharedPref.getString(key, null);
    }

    /**
     * 获取属性boolean值
     * 
     * @param context
     * @param key
     * @return
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        // Returns false when the key is absent.
        return sharedPref.getBoolean(key, false);
    }

    /**
     * 获取属性boolean值
     * 
     * @param context
     * @param key
     * @param defvalue
     * @return
     */
    public static boolean getBoolean(Context context, String key, boolean defvalue) {
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        return sharedPref.getBoolean(key, defvalue);
    }

    /**
     * 设置boolean值
     * 
     * @param context
     * @param key
     * @param value
     * @return
     */
    public static boolean setBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        // Runs one commit for this single key.
        return editor.commit();
    }

    /**
     * 设置属性值
     * 
     * @param context
     * @param map
     * @return
     */
    public static boolean set(Context context, Map<String, String> map) {
        // All entries go through one editor, so a single commit writes the whole map together
        // instead of one commit per key.
        SharedPreferences sharedPref = context.getSharedPreferences(CONFIG, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPref.edit();
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            // On Android, putString with a null value removes the key, so null values in the map
            // delete entries.
            editor.putString(key, map.get(key));
        }
        return editor.commit();
    }
}
