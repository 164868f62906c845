package com.selravan.plus360home.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
    private static final String TIMEZONE_UTC = "GMT";
    /**
     * Second precision: milliseconds are dropped, so calls within the same second yield identical
     * text.
     */
    private static final String SQLITE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    public static Date convertDateToUtc(Date date) {
        TimeZone tzUtc = TimeZone.getTimeZone(TIMEZONE_UTC);
        Calendar utcCalendar = Calendar.getInstance();
        utcCalendar.setTime(date);
        utcCalendar.setTimeZone(tzUtc);
        return utcCalendar.getTime();
    }

    /**
     * This creates a timestamp for SQLite by taking the current time
     * and converting it to universal time (UTC)
     */
    public static String createSqliteTimestamp() {
        return createSqliteTimestamp(new Date());
    }

    public static String createSqliteTimestamp(Date date) {
        Date utc = convertDateToUtc(date);
        // A fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. It
        // writes the time of day in UTC.
        SimpleDateFormat format = new SimpleDateFormat(SQLITE_DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));
        return format.format(utc);
    }
}
