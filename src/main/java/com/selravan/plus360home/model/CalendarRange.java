package com.selravan.plus360home.model;

import java.util.Calendar;

/**
 * Class for storing the upper and lower bounds on a range, e.g. a month range
 *
 */
public class CalendarRange {
	
	private Calendar minDate;
	private Calendar maxDate;
	
	public CalendarRange(Calendar minDate, Calendar maxDate) {
		this.minDate = minDate;
		this.maxDate = maxDate;
	}

	public Calendar getMinDate() {
		// The getters return clones, so callers may shift the result freely. The setters keep the
		// caller's object, which must not be changed afterwards.
		return (Calendar) minDate.clone();
	}

	public void setMinDate(Calendar minDate) {
		this.minDate = minDate;
	}

	public Calendar getMaxDate() {
		return (Calendar) maxDate.clone();
	}

	public void setMaxDate(Calendar maxDate) {
		this.maxDate = maxDate;
	}
	
}
