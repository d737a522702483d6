/*
 * Time helpers that reuse one UTC GregorianCalendar per thread to read the clock and to turn
 * fixed-layout date-time strings into epoch milliseconds.
 */
package com.gardetro.fcamera.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {

    /**
     * One instance per thread, because GregorianCalendar is mutable and not thread-safe.
     */
    private static final ThreadLocal<GregorianCalendar> calendarHolder =
            new ThreadLocal<GregorianCalendar>() {
                @Override
                protected final GregorianCalendar initialValue() {
                    return new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
                }
            };

    public static long nowMillis() {
        final GregorianCalendar calendar = calendarHolder.get();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * @param dateTime in format of yyyy-MM-dd HH:mm:ss
     * @return time in milliseconds
     */
    public static long parseDateTime(String dateTime) {
        // Reads fixed offsets without checking the separators; text past 19 characters is ignored,
        // and non-digits throw NumberFormatException.
        if (dateTime != null && dateTime.length() >= 19) {
            final int y = Integer.parseInt(dateTime.substring(0, 4));
            final int m = Integer.parseInt(dateTime.substring(5, 7));
            final int d = Integer.parseInt(dateTime.substring(8, 10));
            final int hh = Integer.parseInt(dateTime.substring(11, 13));
            final int mm = Integer.parseInt(dateTime.substring(14, 16));
            final int ss = Integer.parseInt(dateTime.substring(17, 19));

            final GregorianCalendar calendar = calendarHolder.get();
            // Calendar months are zero-based, so text month 05 becomes 4; the default lenient
            // calendar rolls out-of-range values over.
            calendar.set(y, m - 1, d, hh, mm, ss);
            // The reused calendar keeps earlier milliseconds unless they are cleared here.
            calendar.set(Calendar.MILLISECOND, 0);

            return calendar.getTimeInMillis();
        }
        return 0;
    }
}
