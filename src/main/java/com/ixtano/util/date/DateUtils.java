package com.ixtano.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** Milliseconds since the epoch, in the device's time zone, as pattern says (e.g. "yyyy-MM-dd"). */
    public static String stampToDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
