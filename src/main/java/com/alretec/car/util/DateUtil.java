package com.alretec.car.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats a timestamp in milliseconds, given as text, with the given pattern.
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        // timeStamp must be whole decimal milliseconds, or parseLong throws NumberFormatException.
        // Each call builds its own formatter, so concurrent calls share no state. The device's
        // default locale and time zone apply.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(Long.parseLong(timeStamp)));
    }
}
