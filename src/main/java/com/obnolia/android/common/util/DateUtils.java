package com.obnolia.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; a plain "yyyy-MM-dd" is taken as that day's midnight.
     * Returns null when the text is neither.
     */
    public static Date parseDatetime(String datetime) {
        if (datetime == null) {
            return null;
        }
        String text = datetime.trim();
        try {
            return new SimpleDateFormat(DATETIME_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}
