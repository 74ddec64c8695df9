/*
 * Parses strings into int or long and returns the given default for null, non-numeric, padded or
 * out-of-range text, so toInt("12a", 0) gives 0.
 */
package com.zenraren.app.util;

public class NumberUtil {

    public static int toInt(String val, int def) {
        int out = def;
        try {
            if (val != null) {
                out = Integer.valueOf(val);
            }
        } catch (Exception ignored) {
        }
        return out;
    }

    public static long toLong(String val, long def) {
        long out = def;
        try {
            if (val != null) {
                out = Long.valueOf(val);
            }
        } catch (Exception ignored) {
        }
        return out;
    }
}
