/*
 * Converts between Unix timestamps in seconds, millisecond Date values and formatted strings, and
 * turns second counts into clock-style durations, relative labels and ages. The formatting methods
 * default to the pattern yyyy-MM-dd kk:mm:ss, where kk is the 1-24 hour field, and multiply second
 * timestamps by 1000 before building a Date. get0Num pads values under 10 for the duration
 * formatters. getBirthdayTimeArray supplies the year, month and day triples that fromatKidAge
 * subtracts.
 */
package com.zenraren.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.zenraren.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {

    public static String getCurrentTime() {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(System.currentTimeMillis())).toString();
    }

    public static String getCurrentTime(String fmt) {
        if (fmt == null) {
            fmt = "yyyy-MM-dd kk:mm:ss";
        }
        return DateFormat.format(fmt, new Date(System.currentTimeMillis())).toString();
    }

    public static String formatUnix(long m, String fmt) {
        if (fmt == null) {
            fmt = "yyyy-MM-dd kk:mm:ss";
        }
        // m is in seconds, so 1500000000 becomes a Date of 1500000000000 milliseconds.
        return DateFormat.format(fmt, new Date(m * 1000)).toString();
    }

    public static String formatUnix(long m) {
        return formatUnix(m, null);
    }

    /**
     * Parses in the device's default time zone and returns seconds; a string that fails to parse
     * yields 0.
     */
    public static long getUnixTimeStamp(String stringTime, String fmt) {
        if (fmt == null) {
            fmt = "yyyy-MM-dd kk:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        try {
            Date dateTime = sdf.parse(stringTime);
            if (dateTime != null) {
                return getUnixTimeStamp(dateTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getUnixTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getUnixTimeStamp(Date dateTime) {
        return dateTime.getTime() / 1000;
    }

    public static int getAge(long date) {
        Date dataDate = new Date(date * 1000);
        Date curDate = new Date(System.currentTimeMillis());
        // Elapsed milliseconds are divided by a flat 365-day year and truncated, so 800 days since
        // the date gives 2.
        long YEAR = 24L * 60 * 60 * 1000 * 365;
        return (int) ((curDate.getTime() - dataDate.getTime()) / YEAR);
    }

    /***
     * 返回生日年月日,如:{1993,4,10}
     * @param date
     * @return
     */
    public static int[] getBirthdayTimeArray(long date) {
        int[] arr = new int[3];
        String fmt = "yyyy-MM-dd";
        // Formats the seconds timestamp as yyyy-MM-dd and splits on the dashes, so 1993-04-10
        // parses to {1993, 4, 10}.
        String[] stringArr = DateFormat.format(fmt, new Date(date * 1000)).toString().split("-");
        if (stringArr != null && stringArr.length == 3) {
            arr[0] = NumberUtil.toInt(stringArr[0], 1980);
        }
        arr[1] = NumberUtil.toInt(stringArr[1], 0);
        arr[2] = NumberUtil.toInt(stringArr[2], 1);
        return arr;
    }

    /**
     * 计算指定时间距现在的秒数
     *
     * @param dataTime
     * @return
     */
    public static int getSecondToNow(long dataTime) {
        Date dataDate = new Date(dataTime * 1000);
        Date curDate = new Date(System.currentTimeMillis());
        // Positive when dataTime lies in the past; the int cast covers differences of up to about
        // 68 years.
        return (int) ((curDate.getTime() - dataDate.getTime()) / 1000);
    }

    /**
     * Takes seconds and formats them as a clock: 3725 gives m = 62 and h = 1, so 01:02:05; 125
     * gives 00:02:05.
     */
    public static String getDuration(long duration) {
        String everytime = "";
        long time = duration;// 音频总时长,单位为秒
        if (time > 59) {
            int m = (int) (time / 60);
            if (m > 59) {
                int h = m / 60;
                everytime = (DateTimeUtil.get0Num(h) + ":" + DateTimeUtil.get0Num(m % 60) + ":" + DateTimeUtil
                        .get0Num((int) time % 60));
            } else {
                everytime = ("00:" + DateTimeUtil.get0Num(m) + ":" + DateTimeUtil.get0Num((int) time % 60));
            }
        } else {
            // Under a minute only two fields are produced, so 45 gives 00:45.
            everytime = "00:" + DateTimeUtil.get0Num((int) time);
        }
        return everytime;
    }

    /**
     * Hours appear only from 3600 seconds up: 3600 gives 01:00:00, while 3599 gives 59:59.
     */
    public static String getVideoDuration(long duration) {
        String everytime = "";
        long time = duration;// 视频总时长,单位为秒
        if (time > 3599) {
            int m = (int) (time / 60);
            int h = m / 60;
            everytime = (DateTimeUtil.get0Num(h) + ":" + DateTimeUtil.get0Num(m % 60) + ":" + DateTimeUtil
                    .get0Num((int) time % 60));

        } else {
            int m = (int) (time / 60);
            everytime = (DateTimeUtil.get0Num(m) + ":" + DateTimeUtil.get0Num((int) time % 60));
        }
        return everytime;
    }

    /**
     * Pads to two digits, so 7 gives 07 and 12 stays 12.
     */
    public static String get0Num(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * 时间格式化
     *
     * @param c_time
     * @return
     */
    public static String formatUnixTimeStamp(long c_time, long time) {
        // Both arguments are in seconds. For example, a difference of 150 gives 2分钟前 and 7200
        // gives 2小时前. Anything under 60, including a negative difference, gives 刚刚, and a day or
        // more shows the date of time.
        String str = "";
        long result = c_time - time;
        if (result < 60) {
            str = "刚刚";
        } else if (result < 60 * 60) {
            int min = (int) (result / 60);
            str = min + "分钟前";
        } else if (result < 60 * 60 * 24) {
            int hour = (int) result / 3600;
            str = hour + "小时前";
        } else {
            str = formatUnix(time, "yyyy-MM-dd ");
        }
        return str;
    }

    /**
     * 两个时间的差值
     */
    public static String formatUnixTimeStamp(Context c, long c_time, long r_time) {
        // Splits the seconds difference into whole days, hours and minutes; 90061 gives 1 day, 1
        // hour and 1 minute, and the string resource supplies the wording.
        long diffTime = r_time - c_time;
        long nd = 24 * 60 * 60;// 一天的秒数
        long nh = 60 * 60;// 一小时的秒数
        long nm = 60;// 一分钟的秒数
        long day = diffTime / (nd);// 计算差多少天
        long hour = diffTime % nd / nh;// 计算差多少小时
        long min = (diffTime % nd % nh) / nm;// 计算差多少分钟

        return c.getString(R.string.course_distance_time, day, hour, min);
    }

    /**
     * 格式化宝宝的年龄
     */
    public static String fromatKidAge(long unix) {
        // Subtracts the birth triple from today's triple field by field, borrowing as in written
        // subtraction.
        int[] birthdayk = getBirthdayTimeArray(unix);
        int[] birthdayn = getBirthdayTimeArray(System.currentTimeMillis() / 1000);
        int year, month, day;
        year = birthdayn[0] - birthdayk[0];
        month = birthdayn[1] - birthdayk[1];
        day = birthdayn[2] - birthdayk[2];
        if (day < 0) {
            // A borrowed month counts as a flat 30 days. For example, born 2020-03-25 with today
            // 2021-02-10: day -15 becomes 15 and month -2 becomes 10 with year 0, giving 10个月15天.
            day += 30;
            month--;
            if (month < 0) {
                month += 12;
                year--;
            }
        }
        // Handles a negative month when no day was borrowed, for example a May birthday checked in
        // March of the next year.
        if (month < 0) {
            month += 12;// 借用一年
            year--;
        }

        if (year > 0) {
            // 如果是大于1周岁则返回2周岁01个月
            return year + "周岁" + ((month == 0) ? "" : (DateTimeUtil.get0Num(month) + "个月"));
        } else if (month > 0) {
            // 如果是小于一周岁,则返回10个月05天
            return month + "个月" + ((day == 0) ? "" : (DateTimeUtil.get0Num(day) + "天"));
        } else if (day == 0) {
            // 如果天数等于0天
            return "0天";
        } else {
            return DateTimeUtil.get0Num(day) + "天";
        }
    }
}
