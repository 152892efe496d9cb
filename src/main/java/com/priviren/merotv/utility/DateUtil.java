/*
 * Static helpers that return the current time as text and reformat server date-time strings for
 * display.
 */
package com.priviren.merotv.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    public static String currentDateTime() {
        return Calendar.getInstance().getTime().toString();
    }

    public static String formatDate(String date) {
        try {
            // Input must match yyyy-MM-dd HH:mm:ss; the output is day, short month name, a comma
            // and the year, with month names from the default locale. Unparseable input is
            // returned unchanged.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
            return sdf2.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    //milli seconds
    public static String timestampMillis() {
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }
}
