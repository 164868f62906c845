/*
 * Calendar content: events and assignment headers in two lists that start empty, have no setters
 * and are changed only in place.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class StudentCalendar {
    private List<Event> events = new ArrayList<>();
    private List<AssignmentHeader> assignments = new ArrayList<>();

    public List<Event> getEvents() {
        return events;
    }

    public List<AssignmentHeader> getAssignments() {
        return assignments;
    }
}
