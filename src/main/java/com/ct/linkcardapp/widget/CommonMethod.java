package com.ct.linkcardapp.widget;

import org.joda.time.DateTime;
import org.joda.time.Period;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers shared by the feed and notification lists.
 */
public class CommonMethod {

    /**
     * Gives the age of a server date ("yyyy-MM-dd", anything after the date is ignored) in its
     * largest whole unit: "1 Yr", "2 Yrs", "1 Month", "3 Months", "1 Day", "5 Days", or "Today"
     * for the same day or a later date. Returns null when the date cannot be parsed.
     */
    public static String getTime(String created) {
        // A new formatter is made per call because SimpleDateFormat instances cannot be shared
        // across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormat.parse(created);
            // Period splits the gap into years, months, weeks and days. A 10-day gap arrives as 1
            // week and 3 days, so the weeks are folded back into days, giving "10 Days".
            Period period = new Period(new DateTime(date), new DateTime(new Date()));
            if (period.getYears() >= 1) {
                return period.getYears() == 1 ? "1 Yr" : period.getYears() + " Yrs";
            } else if (period.getMonths() >= 1) {
                return period.getMonths() == 1 ? "1 Month" : period.getMonths() + " Months";
            } else if (period.getDays() >= 1 || period.getWeeks() >= 1) {
                int days = period.getWeeks() * 7 + period.getDays();
                return days == 1 ? "1 Day" : days + " Days";
            } else {
                return "Today";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives a count as a plain decimal number, for example 1500 as "1500", so that callers can
     * parse the result back with Long.parseLong.
     */
    public static String format(long value) {
        // Unlike NumberFormat, this adds no grouping separators, which Long.parseLong would
        // reject.
        return String.valueOf(value);
    }
}
