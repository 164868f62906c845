package com.selravan.plus360home.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper methods for parsing and formatting dates.
 */
public class DateUtil {
	private final static String TAG = "Date Utility";
	/**
	 * A compact date such as 20130529, used for attendance records.
	 */
	public final static String GLOBAL_DATE_FORMAT = "yyyyMMdd";
	public final static String GLOBAL_TIME_FORMAT = "h:mm a";
	public final static String FULL_GMT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public final static String ISO_8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
	public final static String HTTP_DATE_HEADER_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

	public static String getShortDayOfWeek() {
		return getShortDayOfWeek(new Date());
	}
	
	public static String getShortDayOfWeek(Date d) {
		// The day abbreviation follows the default locale.
		SimpleDateFormat s = new SimpleDateFormat("EEE");
		return s.format(d);
	}

	public static Date convertGMTTimestampToDate(String tstamp) {
		SimpleDateFormat df = new SimpleDateFormat(FULL_GMT_DATE_FORMAT);
		// Input is read as GMT whatever the device zone.
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		try {
			date = df.parse(tstamp);
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + tstamp + "\" does not match format \"" + FULL_GMT_DATE_FORMAT + "\".");
		}
		return date;
	}
	
	/**
	 * The result is the epoch milliseconds of local midnight at the start of the given date's day.
	 */
	public static long getDayOfYearInMilliSeconds(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	
	/**
	 * Returns the closest Sunday on or before the given date.
	 *
	 * @param date
	 * @return date of Sunday before given day
	 */
	static public Date getClosestSundayBefore( Date date)
	{
		Calendar c = Calendar.getInstance();
		
		c.setTime(date);
		//zero the time
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so going back dayOfWeek - 1 days
		// reaches Sunday. Example: Wednesday (4) goes back 3 days.
		c.add(Calendar.DATE , (dayOfWeek * -1) + 1);
		return c.getTime();
	}
	
	/**
	 * returns the date of the first Saturday after this date, 
	 * including the same date in case it is a Saturday.
	 * 
	 * @param date
	 * @return the date of that Saturday
	 */
	static public Date getClosestSaturdayAfter(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(getClosestSundayBefore(date));
		
		// Six days after that Sunday is the Saturday of the same week, at midnight.
		c.add(Calendar.DATE, 6);
		return c.getTime();
	}
	
	
	/**
	 * Returns null on a mismatch and parses in the default zone and locale.
	 */
	public static Date parse(String s, String format) {
		Date parsed = null;
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			parsed = df.parse(s);
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + s + "\" does not match format \"" + format + "\"");
			return null;
		}
		return parsed;
	}
	
	public static Date convertISO8601TimestampToDate(String tstamp) {
		SimpleDateFormat df = new SimpleDateFormat(ISO_8601_DATE_FORMAT);
		Date date = null;
		try {
			date = df.parse(tstamp);
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + tstamp + "\" does not match format \"" + ISO_8601_DATE_FORMAT + "\".");
		}
		return date;
	}
	
	public static String convertDateToTimeString(Date date, TimeZone timeZone) {
		SimpleDateFormat timeFormat = new SimpleDateFormat(GLOBAL_TIME_FORMAT);
		timeFormat.setTimeZone(timeZone);
		// A null date gives an empty string instead of an exception.
		if (date == null) return "";
		else return timeFormat.format(date);
	}
	
	public static String convertISO8601TimestampToReadableTime(String tstamp) {
		Date date = convertISO8601TimestampToDate(tstamp);
		// The offset follows the 19-character date and time
		Matcher m = Pattern.compile(".{19}(.*)").matcher(tstamp);
		// Everything after the 19 characters of yyyy-MM-ddTHH:mm:ss is taken as the offset;
		// "-05:00" becomes zone GMT-05:00, so the time is shown in the timestamp's own zone.
		String timeZone = null;
		while (m.find()) {
			timeZone = m.group(1);
		}
		
		// Input of 19 characters or fewer has no offset and yields an empty string.
		if (timeZone == null) return "";
		return convertDateToTimeString(date, TimeZone.getTimeZone("GMT" + timeZone));
	}
	
	/**
	 * A Date holds an instant regardless of zone, so only formatting later applies a zone.
	 */
	public static Date convertISO8601TimestampToCurrentTimeZone(String tstamp) {
		SimpleDateFormat df = new SimpleDateFormat(ISO_8601_DATE_FORMAT);
		Date date = null;
		try {
			date = df.parse(tstamp);
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + tstamp + "\" does not match format \"" + ISO_8601_DATE_FORMAT + "\".");
		}
		return date;
	}

	/**
	 * Converts a date string from one format to another.
	 * 
	 * @return the date in the output format, or null if it does not match the input format
	 */
	public static String convertDate(String date, String inputFormat, String outputFormat) {
		DateFormat inputDateFormat = new SimpleDateFormat(inputFormat);
		DateFormat outputDateFormat = new SimpleDateFormat(outputFormat);
		Date dateobj = null;
		try {
			dateobj = inputDateFormat.parse(date); 
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + date + "\" does not match format \"" + inputFormat + "\".");
			return null;
		}
		
		return outputDateFormat.format(dateobj); 
	}
}
