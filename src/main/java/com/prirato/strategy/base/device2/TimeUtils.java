/*
 * Time helpers: a wall-clock base advanced by elapsed realtime, unit and bucket text for seconds,
 * localized remaining-time text, date formatting and day comparisons. getSyncedTime reads the two
 * static base fields, so resetBaseTime should run first. Before that call both fields are 0, and
 * the result is just the elapsed realtime since boot.
 */
package com.prirato.strategy.base.device2;

import android.os.SystemClock;

import com.brivatix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A class containing some utility methods related with time.
 */
public class  TimeUtils {

    public static long baseWallTime;
    public static long baseElapsedTime;

    /**
     * Captures both clocks together so getSyncedTime can add elapsed time to the wall-clock base.
     */
    public static void resetBaseTime() {
        baseWallTime = System.currentTimeMillis();
        baseElapsedTime = SystemClock.elapsedRealtime();
    }

    // Wall-clock time captured by resetBaseTime() plus the elapsed realtime since then,
    // so later changes of the system clock do not affect it.
    public static long getSyncedTime() {
        return baseWallTime + (SystemClock.elapsedRealtime() - baseElapsedTime);
    }


    /**
     * Chooses the largest unit among s, m, h and d that the value reaches. For example, 5400
     * passes the 60 and 3600 tests, so it becomes 5400/3600 = 1.5 with suffix h.
     */
    public static String formatSeconds(float seconds) {
        long units = 1L;
        String unitName = "s";
        if(seconds>=60)
        {
            units = 60L;
            unitName = "m";
        }
        if(seconds>=60L*60L)
        {
            units = 60L*60L;
            unitName = "h";
        }
        if(seconds>=24L*60L*60L)
        {
            units = 24L*60L*60L;
            unitName = "d";
        }

        return StringUtils.formatDecimal("#.#", seconds/units)+unitName;
    }


    /**
     * An exact match returns a single value only for the first step or a step exactly 1 above its
     * predecessor. With steps {1,2,5}, 2 gives formatSeconds(2). However, 5 is not 1 above 2, so
     * it passes every step and gets the open-ended label ">=" plus formatSeconds(5).
     */
    public static String formatSecondsBucket(float ts, float[] steps) {
        for (int i = 0; i < steps.length; i++) {
            if (Float.compare(ts, steps[i]) == 0) {
                if (i == 0 || (steps[i] - steps[i - 1]) == 1) {
                    return formatSeconds(steps[i]);
                }
            }
            if (ts >= steps[i]) {
                continue;
            }
            return i == 0 ? "<" + formatSeconds(steps[i]) : ">=" + formatSeconds(steps[i - 1]) + ", <" + formatSeconds(steps[i]);
        }
        return ">="+formatSeconds(steps[steps.length-1]);
    }


    public static String formatRemaining(long seconds) {

        try {
            // Splits the seconds into whole days, hours and minutes; months are days/30, and only
            // the largest nonzero unit is shown. For example, 93,600 seconds is 1 day and 2 hours,
            // so only 1 with the days text is returned. Under 60 seconds gives 0 minutes.
            long days = (long) (seconds / (60 * 60 * 24));
            long months = days / 30;
            long hours = (seconds - (long) (days * 60 * 60 * 24)) / (60 * 60);
            long mins = (seconds
                    - (long) (days * 60 * 60 * 24) - (long) (hours * 60 * 60)) / 60;

            if (months > 0) {
                return months + " " + AppGlobals.getContext().getResources().getString(R.string.timer_later_months);
            } else if (days > 0) {
                return days + " " + AppGlobals.getContext().getResources().getString(R.string.timer_later_days);
            } else if (hours > 0) {
                return hours + " " + AppGlobals.getContext().getResources().getString(R.string.timer_later_hours);
            } else {
                return mins + " " + AppGlobals.getContext().getResources().getString(R.string.timer_later_minutes);
            }
        } catch (Exception e) {
            // Resource lookup failures are printed and give an empty string.
            e.printStackTrace();

            return "";
        }
    }

    public static String formatTime(long time, String dateFormat) {
        // Zero or negative input means now. Formatting uses the English locale and the default
        // time zone.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return sdf.format(date);
    }


    public static boolean isBefore(long time1, long time2) {
        // A time1 of -1 gives false; otherwise the result is true when time2 is earlier than
        // time1.
        return time1 != -1 && time2 < time1;
    }

    public static boolean isAfter(long time1, long time2) {
        // Same as isBefore, but the result is true when time2 is later than time1.
        return time1 != -1 && time2 > time1;
    }

    public static boolean isSameDay(final Calendar c1, final Calendar c2) {
        if (c1 == null || c2 == null) {
            return false;
        }
        // Era, year and day of year together identify a calendar day in each Calendar's own time
        // zone.
        return (c1.get(Calendar.ERA) == c2.get(Calendar.ERA) &&
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
    }

    public static long toMinutes(long seconds) {
        return seconds / 60;
    }

    public static boolean isSameDayByFormat(long time1, long time2) {
        boolean isSameTime = false;
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            // Formats each millisecond time as text and parses it back before comparing calendar
            // days, which drops the milliseconds. Parse errors are printed and give false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US);
            String date = sdf.format(time1);
            String date2 = sdf2.format(time2);
            Date firstDate = sdf.parse(date);
            Date secondDate = sdf2.parse(date2);
            if (firstDate != null && secondDate != null) {
                cal1.setTime(firstDate);
                cal2.setTime(secondDate);
                isSameTime = isSameDay(cal1, cal2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSameTime;
    }

    private static final long ONE_DAY_TIME_MILLIS = 24 * 3600 * 1000L;

    public static long daysBetween(long time1, long time2) {
        // Each time is divided into whole days before subtracting, so the result counts UTC day
        // boundaries crossed rather than 24-hour spans. For example, time1 at 01:00 UTC and time2
        // at 23:00 UTC the day before give 1.
        return time1 / ONE_DAY_TIME_MILLIS - time2 / ONE_DAY_TIME_MILLIS;
    }
}
