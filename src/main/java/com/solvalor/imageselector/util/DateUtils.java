/*
 * Turns a millisecond timestamp into a coarse label relative to the current time. The checks run
 * from narrowest to widest (same day, same week, same month), so the first match wins. Older times
 * fall back to a yyyy/MM string. Both calendars come from Calendar.getInstance, so the week start
 * follows the default locale.
 */
package com.solvalor.imageselector.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 图片日期工具类
 */
public class DateUtils {

    public static String formatDateLabel(long time) {
        Calendar cur = Calendar.getInstance();
        cur.setTime(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Order matters: a time from today is also in this week and month, so the day test must
        // come first.
        if (isSameDay(cur, calendar)) {
            return "今天";
        }

        if (isSameWeek(cur, calendar)) {
            return "本周";
        }


        if (isSameMonth(cur, calendar)) {
            return "本月";
        }
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        return format.format(date);
    }


    public static boolean isSameDay(Calendar compare, Calendar current) {
        return compare.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && compare.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(Calendar compare, Calendar current) {
        return compare.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && compare.get(Calendar.MONTH) == current.get(Calendar.MONTH);
    }

    /**
     * Compares the first day of the week containing each date, using the Calendar's first day of week.
     */
    public static boolean isSameWeek(Calendar compare, Calendar current) {
        // Comparing the two week starts with isSameDay checks the year too, so a week that spans
        // New Year still matches.
        return isSameDay(weekStart(compare), weekStart(current));
    }

    private static Calendar weekStart(Calendar c) {
        Calendar start = (Calendar) c.clone();
        // Steps back to the week's first day. The +7 keeps the operand non-negative before %. With
        // Monday first (2), a Sunday (1) gives (1-2+7)%7 = 6 days back, and a Monday gives 0.
        // Working on a clone leaves the caller's calendar untouched.
        start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
        return start;
    }

}
