package com.selravan.plus360home.model;

import java.util.Calendar;

/**
 * One cell of the month grid. The Calendar is stored as passed, not copied, so later changes the
 * caller makes to it show up here.
 */
public class CalendarDay {

	private Calendar date;
	private boolean showIcon;
	private boolean isCurrentMonth;
	private String color;

	/**
	 * Constructor setting all the data about this day in the calendar
	 * 
	 * @param date						The date of this calendar day
	 * @param showIcon					Whether the icon should be available to show on the day
	 * @param isCurrentMonth			Whether this day should belong to the current month displayed
	 * @param color						The hexadecimal RGB code for the color
	 */
	public CalendarDay(Calendar date, boolean showIcon, boolean isCurrentMonth, String color) {
		this.date = date;
		this.showIcon = showIcon;
		this.isCurrentMonth = isCurrentMonth;
		this.color = color;
	}

	public boolean showIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public void setCurrentMonth(boolean isCurrentMonth) {
		this.isCurrentMonth = isCurrentMonth;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
