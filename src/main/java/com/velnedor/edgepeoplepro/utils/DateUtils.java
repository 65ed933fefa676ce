/*
 * Compares timestamps by calendar day and formats them as time or date strings. Every Calendar and
 * SimpleDateFormat here uses the device's default time zone and locale, so results shift with
 * those settings. Each call builds its own formatter.
 */
package com.velnedor.edgepeoplepro.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static String TAG = "EdgePeople_DateUtils";

    /**
     * return the different day against current day, or -1 if not in the current year
     */
    public static int getDayDiff(long timestamp) {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(new Date(timestamp));
        if (currentYear == cal.get(Calendar.YEAR)) {
            // Absolute difference of day-of-year values, so past and future dates give the same
            // count, e.g. day 40 against day 35 gives 5.
            return Math.abs(currentDay - cal.get(Calendar.DAY_OF_YEAR));
        }
        else {
            return -1;
        }
    }

    /**
     * return the different day against current day, or 1 if not in the current year
     */
    public static int getEscapeDay(long timestamp) {
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(new Date(timestamp));
        if (currentYear == cal.get(Calendar.YEAR)) {
            return Math.abs(currentDay - cal.get(Calendar.DAY_OF_YEAR));
        }
        else {
            // Identical to getDayDiff except that a timestamp outside the current year yields 1
            // instead of -1.
            return 1;
        }
    }

    /**
     *   check if both timestamps fall on the same day
     */
    public static boolean isSameDay(long timestamp, long timestamp2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date(timestamp));
        cal2.setTime(new Date(timestamp2));
        // Both year and day-of-year must match; day-of-year alone would equate the same date in
        // different years.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static String getTime(Context context, long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The 12-hour pattern with an AM/PM marker is used when the device setting is not 24-hour,
        // e.g. "02:05 PM" instead of "14:05".
        if (!android.text.format.DateFormat.is24HourFormat(context)) {
            sdf = new SimpleDateFormat("hh:mm a");
        }
        return sdf.format(new Date(timestamp));
    }

    public static String getTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(timestamp));
    }

   public static String getDate(long timestamp) {
        // Full month name with no padding on the day, e.g. "March 5, 2024" in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy");
        return sdf.format(new Date(timestamp));
   }

   public static String getCurrentDate(Context context) {
       Date date = Calendar.getInstance().getTime();
       SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
       return sdf.format(date);
   }
}
