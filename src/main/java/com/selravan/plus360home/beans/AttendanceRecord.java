/*
 * Serializable attendance for one date: the list of period entries and a day colour, with date and
 * colour kept as strings.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttendanceRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    /**
     * Starts empty rather than null; setPeriods swaps in another list object.
     */
    private List<AttendancePeriod> periods = new ArrayList<>();
    private String dayColor;

    public String getDate() {
        return date;
    }

    public List<AttendancePeriod> getPeriods() {
        return periods;
    }

    public void setPeriods(List<AttendancePeriod> periods) {
        this.periods = periods;
    }

    public String getDayColor() {
        return dayColor;
    }
}
