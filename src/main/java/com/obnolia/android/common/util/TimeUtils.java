package com.obnolia.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * Formats a time in milliseconds as "yyyy-MM-dd HH:mm".
     */
    public static String formatDateTime(long timeInMillis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(timeInMillis));
    }

    /**
     * Days from today to the given "yyyy-MM-dd" date: 0 for today, 1 for tomorrow, -1 for
     * yesterday. A blank or unreadable date gives 0.
     */
    public static int getDateSpace(String date) {
        return getDateSpace(new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date()), date);
    }

    /**
     * Days from startDate to endDate, both "yyyy-MM-dd": 2015-03-01 to 2015-03-03 gives 2.
     * A blank or unreadable date gives 0.
     */
    public static int getDateSpace(String startDate, String endDate) {
        Long start = dayNumber(startDate);
        Long end = dayNumber(endDate);
        if (start == null || end == null) {
            return 0;
        }
        return (int) (end - start);
    }

    /**
     * Compares two "yyyy-MM-dd" dates: -1 if date1 is earlier, 0 if the same day, 1 if later.
     * A blank or unreadable date compares as equal.
     */
    public static int compareDate(String date1, String date2) {
        int space = getDateSpace(date2, date1);
        return space < 0 ? -1 : (space > 0 ? 1 : 0);
    }

    /**
     * The date's day count since the epoch, read in UTC so daylight saving cannot shift it.
     */
    private static Long dayNumber(String date) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date.trim()).getTime() / ONE_DAY;
        } catch (ParseException e) {
            return null;
        }
    }
}
