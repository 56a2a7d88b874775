// Stand-in for the Hikvision open video player demo helper (not served here): ISO-8601 times
// ("2024-01-02T03:04:05.678+08:00") to and from epoch milliseconds.
package com.hikvision.open.app;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /** Returns -1 when the text is not such a time. */
    public static long yyyy_MM_dd_T_HH_mm_SSSZToLong(String time) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.ROOT).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String calendarToyyyy_MM_dd_T_HH_mm_SSSZ(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.ROOT);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
