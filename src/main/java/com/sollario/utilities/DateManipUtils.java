package com.sollario.utilities;

import java.util.Calendar;
import java.util.Locale;

public class DateManipUtils {

    /**
     * The English day name ("Monday"), whatever the device language, as config keys use it.
     */
    public static String getDayOfWeek(Calendar calendar) {
        // The day is taken in the calendar's own time zone, not the device's.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    }
}
