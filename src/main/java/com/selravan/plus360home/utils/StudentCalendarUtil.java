/*
 * Groups a student calendar's assignments and events by day, or merges them into one sorted list.
 * The mapping parses each item's date with a pattern into a Calendar set to midnight in the
 * default time zone, so items on the same day share an equal key. Items whose dates fail to parse
 * are logged and skipped. The ordered list leaves ordering to DatedObjectComparator.
 */
package com.selravan.plus360home.utils;

import android.util.Log;

import com.selravan.plus360home.beans.AssignmentHeader;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.comparators.DatedObjectComparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StudentCalendarUtil {
    public static final String TAG = "StudentCalendarUtil";
    
    private StudentCalendarUtil() {
    }

    public static Map<Calendar, List<Object>> createDateEventMapping(StudentCalendar calendar) {
        List<Event> events = calendar.getEvents();
        List<AssignmentHeader> assignments = calendar.getAssignments();

        // Capacity is set to the total item count, which is the most distinct days possible.
        Map<Calendar, List<Object>> map = new HashMap<Calendar, List<Object>>(events.size() + assignments.size());

        // Assignments are added first, so within a day's list they come before that day's events,
        // and each type keeps its input order.
        for (AssignmentHeader assignment : assignments) {
            Calendar dateCal = getCalendarFromAssignment(assignment, "yyyyMMdd");

            if (dateCal == null) {
                continue;
            }

            List<Object> list = map.get(dateCal);

            if (list == null) {
                list = new ArrayList<Object>();
                map.put(dateCal, list);
            }

            list.add(assignment);
        }

        for (Event event : events) {
            Calendar dateCal = getCalendarFromEvent(event, "yyyyMMdd");

            if (dateCal == null) {
                continue;
            }

            List<Object> list = map.get(dateCal);

            if (list == null) {
                list = new ArrayList<Object>();
                map.put(dateCal, list);
            }

            list.add(event);
        }

        return map;
    }
    
    public static List<DatedObject> createOrderedEventList(StudentCalendar calendar) {
        List<DatedObject> datedObjects = new LinkedList<DatedObject>();
        List<Event> events = calendar.getEvents();
        List<AssignmentHeader> assignments = calendar.getAssignments();
        // Both types go into one list. Collections.sort is stable, so items the comparator ties
        // keep assignments ahead of events.
        datedObjects.addAll(assignments);
        datedObjects.addAll(events);
        Collections.sort(datedObjects, new DatedObjectComparator());
        return datedObjects;        
    }

    public static Calendar getCalendarFromEvent(Event event, String pattern) {
        Calendar cal = Calendar.getInstance();
        // A new SimpleDateFormat per call uses the default locale and time zone. A parse failure
        // returns null, which callers must check.
        DateFormat df = new SimpleDateFormat(pattern);

        try {
            cal.setTime(df.parse(event.getDate()));
        } catch (ParseException e) {
            Log.e(TAG, "Date \"" + event.getDate() + "\" " +
                    "does not match format \"" + pattern + "\".");
            return null;
        }

        // Zeroing the time fields turns every result into a midnight key, so two items on the same
        // day give Calendars that are equal in equals and hashCode and share one map entry.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    /**
     * Same steps as getCalendarFromEvent, applied to an assignment's date string.
     */
    public static Calendar getCalendarFromAssignment(AssignmentHeader assignment, String pattern) {
        Calendar cal = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat(pattern);

        try {
            cal.setTime(df.parse(assignment.getDate()));
        } catch (ParseException e) {
            Log.e(TAG, "Date \"" + assignment.getDate() + "\" " +
                    "does not match format \"" + pattern + "\".");
            return null;
        }

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }
}
