package com.selravan.plus360home.utils;

import android.util.Log;

import com.selravan.plus360home.beans.AttendanceRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceRecordUtil {
	private final static String TAG = "Attendance Record Utility";
	
	/**
	 * Creates a mapping of dates to AttendanceRecords from the given collection
	 * of AttendanceRecord objects.
	 * 
	 * @param arItems the collection of AttendanceRecords
	 * @return a mapping of dates to AttendanceRecords
	 */
	public static Map<Calendar, AttendanceRecord> createAttendanceMapping(List<AttendanceRecord> arItems) {
		Map<Calendar, AttendanceRecord> attendanceMapping = new HashMap<Calendar, AttendanceRecord>();
		// Create a mapping between calendars and attendance records
		for (AttendanceRecord attendanceRecord : arItems) {
			// Every record's date string is expected in the compact yyyyMMdd form.
			SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil.GLOBAL_DATE_FORMAT);
			Date date = null;
			try {
				date = dateFormat.parse(attendanceRecord.getDate());
			} catch (ParseException e) {
				Log.e(TAG, "Date \"" + attendanceRecord.getDate() + "\" does not match format \"" + DateUtil.GLOBAL_DATE_FORMAT + "\".");
				// A record without a date cannot be placed on the calendar.
				continue;
			}
			Calendar calendar = Calendar.getInstance();
			// With a date-only format, the parsed instant is already local midnight in the default
			// time zone.
			calendar.setTime(date);
			// Keys are normalized to midnight so that lookups with another midnight calendar, such
			// as getToday, compare equal.
			CalendarUtil.setCalendarToMidnight(calendar);
			// Records sharing a date map to equal keys, so a later record in the list replaces an
			// earlier one.
			attendanceMapping.put(calendar, attendanceRecord);
		}
		return attendanceMapping;
	}
}
