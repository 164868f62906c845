package com.selravan.plus360home.model;

import com.selravan.plus360home.utils.DateUtil;

import java.util.Date;

/**
 * Model class used for displaying the class schedule elements inside of the class schedule list view.
 * 
 *
 */
public class Period {
	
	/**
	 * Times are epoch milliseconds, or -1 for both when a timestamp could not be converted. Check
	 * for -1 before comparing periods.
	 */
	private long startTime;
	private long endTime;
	private boolean highlighted = false;

	/**
	 * Creates a period object for displaying the current period inside of the class schedule list
	 * 
	 * @param startTimestamp	The 8601 formated timestamp for the start period time
	 * @param endTimestamp		The 8601 formated timestamp for the end period time
	 */
	public Period(String startTimestamp, String endTimestamp) {
		configureTimes(startTimestamp, endTimestamp);
	}
	
	/**
	 * Configures the start and end times of the period for ease of processing later
	 * by converting the timestamps in to a long representation in milliseconds
	 * 
	 * @param startTimestamp	The 8601 formatted timestamp for the start time
	 * @param endTimestamp		The 8601 formatted timestamp for the end time
	 */
	private void configureTimes(String startTimestamp, String endTimestamp) {
		Date startTime = DateUtil.convertISO8601TimestampToCurrentTimeZone(startTimestamp);
		Date endTime = DateUtil.convertISO8601TimestampToCurrentTimeZone(endTimestamp);
		// Both times are kept only if both convert. A null from either sets both to -1, so a valid
		// start is dropped when the end is bad.
		if (startTime != null && endTime != null) {
			this.startTime = startTime.getTime();
			this.endTime = endTime.getTime();
		} else {
			this.startTime = -1;
			this.endTime = -1;
		}
	}
	
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
}
