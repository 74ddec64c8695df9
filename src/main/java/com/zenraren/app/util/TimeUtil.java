package com.zenraren.app.util;

public class TimeUtil {

    /**
     * unix seconds given as text, shown as date and time with the year
     */
    public static String timeYear(String seconds) {
        return DateTimeUtil.formatUnix(NumberUtil.toLong(seconds, 0L), "yyyy-MM-dd HH:mm");
    }
}
