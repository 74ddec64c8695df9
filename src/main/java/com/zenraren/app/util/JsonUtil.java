/*
 * Thin wrappers around Gson that build a new Gson on each call. Malformed JSON turns into null for
 * single objects and into an empty list for lists.
 */
package com.zenraren.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    public static String toJson(Object d) {
        return new Gson().toJson(d);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException ignored) {
            return null;
        }
    }

    public static <T> List<T> fromJson2List(String json) {
        // T is erased, so this token describes a list of unknown elements and Gson produces its
        // default types, such as String for JSON strings.
        Type type = new TypeToken<List<T>>() {
        }.getType();
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException ignored) {
            return new ArrayList<T>();
        }
    }
}
