/*
 * Read-only bus trip: direction, days, stop time, type, bus number and stop description, all kept
 * as strings with no setters.
 */
package com.selravan.plus360home.beans;

public class Trip {
    private String direction;
    private String days;
    private String stopTime;
    private String type;
    /**
     * The bus number is text, so it is kept exactly as given rather than parsed.
     */
    private String busNumber;
    private String stopDescription;

    public String getDirection() {
        return direction;
    }

    public String getDays() {
        return days;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getType() {
        return type;
    }

    public String getBusNumber() {
        return busNumber;
    }

    public String getStopDescription() {
        return stopDescription;
    }
}
