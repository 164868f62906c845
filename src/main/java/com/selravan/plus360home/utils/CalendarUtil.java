package com.selravan.plus360home.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.selravan.plus360home.R;
import com.selravan.plus360home.model.CalendarDay;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A helper class to manipulate dates represented by Calendars.
 */
public class CalendarUtil {
	private final static String TAG = "CalendarUtility";
	
	private final static int FEBRUARY_NORMAL_DAYS = 28;
	private final static int FEBRUARY_LEAP_DAYS = 29;
	private final static int MONTH_LENGTH = 31;
	private final static int ALT_MONTH_LENGTH = 30;
	private final static int LEAP_YEAR_INTERVAL = 4;
	
	private CalendarUtil() {}
	
	/**
	 * Returns the default color for a Day adapter cell
	 */
	public static int getDefaultColor(CalendarDay model, Context ctx) {
		int color;
		Calendar today = CalendarUtil.getToday();
		Calendar toCompare = model.getDate();

		// Calendar.equals compares the exact instant and calendar settings, so the model's date
		// must also be at midnight to be highlighted.
		if (toCompare.equals(today)) {
			color = ctx.getResources().getColor(R.color.lightBlue);
		} else {
			// A white color is the default color for an adapter cell
			color = Color.WHITE;
		}
		return color;
	}
	
	/**
	 * The passed calendar is moved forward one month in place, so callers see their argument
	 * changed.
	 */
	public static Calendar getFirstOfNextMonth(Calendar currDate) {
		if(currDate == null) {
			return null;
		}
		// Adding a month clamps the day (Jan 31 becomes the end of February), which is harmless
		// because only month and year are read.
		currDate.add(Calendar.MONTH, 1);
		int month = currDate.get(Calendar.MONTH);
		int year = currDate.get(Calendar.YEAR);
		
		Calendar returnDate = Calendar.getInstance();
		// clear() zeroes every field, so the result is exactly midnight on the first.
		returnDate.clear();
		
		returnDate.set(Calendar.YEAR, year);
		returnDate.set(Calendar.MONTH, month);
		returnDate.set(Calendar.DATE, 1);
		return returnDate;
	}
	
	/**
	 * Mutates and returns the passed calendar itself, keeping its time of day.
	 */
	public static Calendar getLastOfNextMonth(Calendar currDate) {
		if(currDate == null) {
			return null;
		}
		
		// Going two months ahead to day 1 and then back a day gives the last day of next month.
		// Example: from mid-March, May 1 minus one day is April 30.
		currDate.add(Calendar.MONTH, 2);
		currDate.set(Calendar.DATE, 1);
		currDate.add(Calendar.DAY_OF_MONTH, -1);
		return currDate;
	}
	
	/**
	 * The passed calendar is moved back one month in place.
	 */
	public static Calendar getFirstOfPrevMonth(Calendar currDate) {
		if(currDate == null) {
			return null;
		}
		currDate.add(Calendar.MONTH, -1);
		int month = currDate.get(Calendar.MONTH);
		int year = currDate.get(Calendar.YEAR);
		
		Calendar returnDate = Calendar.getInstance();
		returnDate.clear();
		
		returnDate.set(Calendar.YEAR, year);
		returnDate.set(Calendar.MONTH, month);
		returnDate.set(Calendar.DATE, 1);
		return returnDate;
	}
	
	/**
	 * Mutates the argument: day 1 of its month minus one day is the last day of the previous
	 * month, and the time of day is kept.
	 */
	public static Calendar getLastOfPrevMonth(Calendar currDate) {
		if(currDate == null) {
			return null;
		}
		currDate.set(Calendar.DATE, 1);
		currDate.add(Calendar.DAY_OF_MONTH, -1);
		return currDate;
	}
	
	public static Calendar getFirstOfMonth() {
		Calendar currDate = Calendar.getInstance();
		
		int month = currDate.get(Calendar.MONTH);
		int year = currDate.get(Calendar.YEAR);
		
		Calendar returnDate = Calendar.getInstance();
		returnDate.clear();
		
		returnDate.set(Calendar.YEAR, year);
		returnDate.set(Calendar.MONTH, month);
		returnDate.set(Calendar.DATE, 1);
		
		return returnDate;
	}
	
	public static Calendar getFirstOfMonth(Calendar currDate) {
		int month = currDate.get(Calendar.MONTH);
		int year = currDate.get(Calendar.YEAR);
		
		Calendar returnDate = Calendar.getInstance();
		returnDate.clear();
		
		returnDate.set(Calendar.YEAR, year);
		returnDate.set(Calendar.MONTH, month);
		returnDate.set(Calendar.DATE, 1);
		
		return returnDate;
	}
	
	/**
	 * Time of day is kept from now, unlike getFirstOfMonth, which returns midnight.
	 */
	public static Calendar getLastOfMonth() {
		Calendar currDate = Calendar.getInstance();
		currDate.add(Calendar.MONTH, 1);
		currDate.set(Calendar.DATE, 1);
		currDate.add(Calendar.DAY_OF_MONTH, -1);
		return currDate;
	}
	
	/**
	 * The input is cloned so the caller's calendar stays unchanged.
	 */
	public static Calendar getLastOfMonth(Calendar calendar) {
		Calendar currDate = (Calendar) calendar.clone();
		currDate.add(Calendar.MONTH, 1);
		currDate.set(Calendar.DATE, 1);
		currDate.add(Calendar.DAY_OF_MONTH, -1);
		return currDate;
	}
	
	/**
	 * month is zero-based, JANUARY to DECEMBER, and null is returned outside 1-31 or that range.
	 * Day 31 passes for any month and a lenient Calendar rolls it forward, so April 31 yields May
	 * 1.
	 */
	public static Calendar calendarFromFields(int year, int month, int date)
	{
		Calendar cal = null;
		if(date >= 1
				&& date <= 31
				&& month >= Calendar.JANUARY
				&& month <= Calendar.DECEMBER)
		{
			cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DATE, date);
			setCalendarToMidnight(cal);
		}
		return cal;
	}
	
	/**
	 * Gets a Calendar object that represents today's date, precise to one day
	 * 
	 * @return Today's date represented as a Calendar object
	 */
	public static Calendar getToday() {
		Calendar today = Calendar.getInstance();
		CalendarUtil.setCalendarToMidnight(today);
		return today;
	}
	
	public static String calendarToMonthString(Calendar calendar)
	{
		long millis = calendar.getTimeInMillis();
		Date dateObject = new Date(millis);
		// The month name follows the device's default locale.
		DateFormat outputFormat = new SimpleDateFormat("MMMM yyyy");
		return outputFormat.format(dateObject);
	}

	
	
	/**
	 * This method converts a string in a format like 20130529 to a Calendar object
	 * representing the date
	 * 
	 * @param dateString the string to convert to a calendar
	 * @param format the format that the dateString arg is in
	 * @return the date as a calendar object or null if the date didn't match the input format
	 */
	public static Calendar formattedStringToCalendar(String dateString, String format) {
		SimpleDateFormat inputFormat = new SimpleDateFormat(format);
		
		Date dateObj = null;
		try {
			dateObj = inputFormat.parse(dateString);
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + dateString + "\" does not match format \"" + format + "\".");
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		// With a date-only format such as yyyyMMdd, the result is midnight in the default time
		// zone.
		cal.setTime(dateObj);
		
		return cal;
	}
	
	public static String generateTimeStamp(Calendar calendar)
	{
		long millis = calendar.getTimeInMillis();
		Date dateObject = new Date(millis);
		DateFormat outputFormat = new SimpleDateFormat("EEEE, MM/dd/yyyy");
		return outputFormat.format(dateObject);
	}
	
	/**
	 * Gets the number of days in the month that the given calendar object represents
	 * 
	 * @param calendar the calendar whose month is checked
	 * @return the number of days in that month
	 */
	public static int daysInMonth(Calendar calendar) {
		int month = calendar.get(Calendar.MONTH);
		int daysInMonth;
		
		switch(month) {
		//February is the only case that needs to be checked for leap years.
		case Calendar.FEBRUARY:
			int year = calendar.get(Calendar.YEAR);
			// Gregorian rule: divisible by 4, except century years not divisible by 400.
			if( year % LEAP_YEAR_INTERVAL == 0 && (year % 100 != 0 || year % 400 == 0)) {
				//Leap year occured
				daysInMonth = FEBRUARY_LEAP_DAYS;
			} else {
				//No leap year
				daysInMonth = FEBRUARY_NORMAL_DAYS;
			}
			break;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			daysInMonth = ALT_MONTH_LENGTH;
			break;
		default:
			daysInMonth = MONTH_LENGTH;
			break;
		}
		
		return daysInMonth;
	}
	
	/**
	 * Adds a number of days to the date represented by a calendar object
	 * @param cal the calendar to add days to
	 * @param numDays the number of days to add to calendar
	 * @return the calculated date after adding numDays to calendar
	 */
	public static Calendar addDaysToCalendar(Calendar cal, int numDays) {
		// Works on a clone, so the argument is untouched, and the result is always at midnight.
		Calendar calendarWithAddedDays = (Calendar)cal.clone();
		calendarWithAddedDays.add(Calendar.DATE, numDays);
		CalendarUtil.setCalendarToMidnight(calendarWithAddedDays);
		return calendarWithAddedDays;
	}
	
	/**
	 * Normalizes a Calendar to midnight
	 */
	public static void setCalendarToMidnight(Calendar c) {
		// HOUR_OF_DAY is used rather than HOUR so that afternoon times also reset to 0.
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, 0);
	}
	
	/**
	 * Creates a calendar for today with the time parsed from the given string.
	 * 
	 * @param time
	 *            in format h:mm a (i.e. "12:15 PM")
	 * @return the time as a Calendar object to today's date
	 */
	public static Calendar convertTimeStringToCalendar(String time) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil.GLOBAL_TIME_FORMAT);
		// Parsing "h:mm a" leaves the date at the epoch day, so the date fields are replaced with
		// today's below.
		Date date = dateFormat.parse(time);
		Calendar timeCal = Calendar.getInstance();
		timeCal.setTime(date);
		
		// Set calendar to current date, keep hours and minutes
		Calendar currCal = Calendar.getInstance();
		timeCal.set(Calendar.MILLISECOND, 0);
		timeCal.set(Calendar.SECOND, 0);
		timeCal.set(Calendar.YEAR, currCal.get(Calendar.YEAR));
		timeCal.set(Calendar.MONTH, currCal.get(Calendar.MONTH));
		timeCal.set(Calendar.DAY_OF_MONTH, currCal.get(Calendar.DAY_OF_MONTH));
		return timeCal;
	}
	
	/**
	 * The text is read as a local time and then shifted by the current zone offset, treating it as
	 * UTC. Example: "3:00 PM" with an offset of -5 hours becomes 10:00 AM.
	 */
	public static Calendar convertUTCTimeStringToCalendar(String time) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil.GLOBAL_TIME_FORMAT);
		Date date;
		date = dateFormat.parse(time);
		Calendar timeCal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		timeCal.setTime(date);
		
		// Get the time zone offset in milliseconds
		int msOffset = TimeZone.getDefault().getOffset(new Date().getTime());
		
		// Set calendar to current date, keep hours and minutes
		Calendar currCal = Calendar.getInstance();
		// The offset is the one in effect at this moment, including any daylight saving now
		// active.
		timeCal.set(Calendar.MILLISECOND, 0);
		timeCal.set(Calendar.SECOND, 0);
		timeCal.set(Calendar.YEAR, currCal.get(Calendar.YEAR));
		timeCal.set(Calendar.MONTH, currCal.get(Calendar.MONTH));
		timeCal.set(Calendar.DAY_OF_MONTH, currCal.get(Calendar.DAY_OF_MONTH));
		
		// add the offset value to the UTC time
		timeCal.add(Calendar.MILLISECOND, msOffset);
		return timeCal;
	}
}
