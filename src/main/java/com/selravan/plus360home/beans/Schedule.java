/*
 * Schedule for one school year: its entries in a list that starts empty and is changed only in
 * place.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class Schedule {
    private String schoolYear;
    private List<ScheduleEntry> schedule = new ArrayList<>();

    public String getSchoolYear() {
        return schoolYear;
    }

    public List<ScheduleEntry> getSchedule() {
        return schedule;
    }
}
