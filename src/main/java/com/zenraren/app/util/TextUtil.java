/*
 * String helpers for blank checks, length bounds, regex checks on phone numbers, passwords and
 * four-digit codes, and parsing query parameters out of QR links. The hasEmpty or hasE flag
 * chooses between raw length and trimmed length, so with false a string of spaces counts as empty.
 * isEmpty, len, min, max and range share this rule, and len returns -1 for null.
 */
package com.zenraren.app.util;

import com.zenraren.app.model.QRCodeModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return isEmpty(str, false);
    }

    public static String getImageUrl(String u) {
        String out = null;
        if (u == null) {
            return out;
        } else if (u.startsWith("http://static.imagehost.example/")) {
            out = u + "_indeximg44";
        } else {
            out = u;
        }
        return out;
    }

    public static char toChar(String str, char defC) {
        char out = defC;
        if (str != null && str.trim().length() != 0) {
            // Returns the untrimmed first character, which may be whitespace, so " a" gives a
            // space.
            out = str.charAt(0);
        }
        return out;
    }

    public static boolean isEmpty(String str, boolean hasEmpty) {
        int len;

        if (str == null) {
            return true;
        }

        if (hasEmpty) {
            len = str.length();
        } else {
            len = str.trim().length();
        }
        return (len <= 0);
    }

    public static boolean regex(String str, String regex) {
        if (str == null) {
            return false;
        } else {
            // Pattern.matches requires the whole string to match, not just a part of it.
            return Pattern.matches(regex, str);
        }
    }

    public static boolean isPhone(String str) {
        // Accepts exactly eleven digits that begin with 1.
        if (TextUtil.regex(str, "^1\\d{10}$")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPassword(String str) {
        // Accepts 6 to 15 ASCII letters or digits, so any symbol or space fails.
        if (TextUtil.regex(str, "^[A-Za-z0-9]{6,15}$")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVCode(String str) {
        if (TextUtil.regex(str, "^[0-9]{4}$")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean min(String str, int min, boolean hasEmpty) {
        // true means too short, and null or blank always counts as too short.
        if (isEmpty(str, hasEmpty) || len(str, hasEmpty) < min) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean max(String str, int max, boolean hasEmpty) {
        // true only when a non-blank string is longer than max; null and blank give false.
        if (!isEmpty(str, hasEmpty) && len(str, hasEmpty) > max) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean range(String str, int min, int max, boolean hasEmpty) {
        // For example, range(" ab ", 2, 3, false) is true because it uses the trimmed length 2,
        // while hasEmpty true uses length 4 and fails.
        if (!isEmpty(str, hasEmpty) && len(str, hasEmpty) >= min && len(str, hasEmpty) <= max) {
            return true;
        } else {
            return false;
        }
    }

    public static int len(String str, boolean hasE) {
        int out = -1;
        if (str == null) {
            return out;
        } else {
            if (hasE) {
                out = str.length();
            } else {
                out = str.trim().length();
            }
        }
        return out;
    }

    //解析二维码链接中的参数
    public static QRCodeModel getQRCodeModel(String str) {
        Map<String, String> map = new HashMap<>();
        // Splits on ?; a string with no ? or with more than one yields no parameters and so null.
        String[] ps = str.split("[?]");
        if (ps != null && ps.length == 2) {
            String[] params = ps[1].split("[&]");
            if (params != null) {
                for (String param : params) {
                    // Limit 2 keeps any further = inside the value, so a=b=c maps a to b=c; a key
                    // without = maps to an empty string, and a repeated key keeps its last value.
                    String[] kv = param.split("[=]", 2);
                    map.put(kv[0], kv.length == 2 ? kv[1] : "");
                }
            }
        }
        if (map.size() == 0) {
            return null;
        } else {
            // Round-trips the map through a JSON tree so Gson fills QRCodeModel fields whose names
            // match the keys; keys without a matching field are ignored.
            return new Gson().fromJson(new Gson().toJsonTree(map), QRCodeModel.class);
        }
    }

}
