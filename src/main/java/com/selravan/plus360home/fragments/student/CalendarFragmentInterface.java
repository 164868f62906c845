/*
 * Callbacks through which a calendar fragment receives its data and keeps its month label and
 * navigation buttons in step. The three initializeCalendars overloads take dated objects, per-day
 * object lists or per-day attendance records, each paired with the range to show.
 */
package com.selravan.plus360home.fragments.student;

import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.model.CalendarRange;

import java.util.List;
import java.util.Map;

/**
 * Call-backs for fragments that show a calendar, used to initialize and update the calendars.
 */
public interface CalendarFragmentInterface {
    void initializeCalendars(CalendarRange calendarRange, List<DatedObject> objects);
    void initializeCalendars(CalendarRange calendarRange, Map<java.util.Calendar, List<Object>> calendarListMap);
    void initializeCalendars(Map<java.util.Calendar, AttendanceRecord> attendanceMapping, CalendarRange range);
    void updateVisibleMonthText(CalendarRange calendarRange);
    void updateVisibleNavigationButtons();
    void updateHiddenNavigationButtons();
    void selectToday();
}
