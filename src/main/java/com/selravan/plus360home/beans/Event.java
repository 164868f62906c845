/*
 * One calendar event with a date, subject, place, body, start and end times, class description,
 * building and all-day marker, all kept as text; only the date and subject can be set.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;

public class Event implements DatedObject, Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private String subject;
    private String location;
    private String body;
    /**
     * Start and end times are strings, so ordering or arithmetic needs parsing first.
     */
    private String startTime;
    private String endTime;
    private String classDescription;
    private String building;
    /**
     * The all-day marker is a string, not a boolean.
     */
    private String allDayEvent;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLocation() {
        return location;
    }

    public String getBody() {
        return body;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public String getBuilding() {
        return building;
    }

    public String getAllDayEvent() {
        return allDayEvent;
    }
}
