/*
 * One row of a schedule: period, course, room, buildings, teacher, start and end times, plus lists
 * of cycles and marking periods. Only the marking-period list can be replaced, and clone copies
 * the fields but not the lists.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class ScheduleEntry implements Cloneable {
    private String period;
    private String courseDescription;
    private String courseSection;
    private String roomNumber;
    private String building;
    private String homeBuilding;
    /**
     * Starts empty and has no setter, so it can change only in place, and any change is seen by
     * every clone as well.
     */
    private List<String> cycles = new ArrayList<>();
    private String staffName;
    private String staffEmail;
    private String startTime;
    private String endTime;
    private List<String> markingPeriods = new ArrayList<>();

    public String getPeriod() {
        return period;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getCourseSection() {
        return courseSection;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getBuilding() {
        return building;
    }

    public String getHomeBuilding() {
        return homeBuilding;
    }

    public List<String> getCycles() {
        return cycles;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffEmail() {
        return staffEmail;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getMarkingPeriods() {
        return markingPeriods;
    }

    /**
     * A clone that needs its own marking periods should get a new list through this setter,
     * because editing the shared list changes the original entry too.
     */
    public void setMarkingPeriods(List<String> markingPeriods) {
        this.markingPeriods = markingPeriods;
    }

    /**
     * Shallow copy: the lists are shared with this entry.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone succeeds only because the class implements Cloneable; otherwise it would
        // throw CloneNotSupportedException.
        return super.clone();
    }
}
