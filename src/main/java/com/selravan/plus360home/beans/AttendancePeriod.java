/*
 * Describes one attendance period parsed by Gson: a description, a comment, the period number and
 * the arrival and dismissal times. It can also pass through Java serialization.
 */
package com.selravan.plus360home.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendancePeriod implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each field is read from a differently named JSON key set by its annotation, so only the
     * annotation value has to match the feed.
     */
    @SerializedName("periodDesc")
    private String periodDescription;
    @SerializedName("attDescription")
    private String attendanceDescription;
    @SerializedName("attComment")
    private String comment;
    /**
     * The period number and both times stay as Strings exactly as received. No numeric or time
     * parsing happens here, so an empty or odd value is kept unchanged.
     */
    @SerializedName("attPeriod")
    private String periodNumber;
    @SerializedName("arriveTime")
    private String arrivalTime;
    @SerializedName("dismissTime")
    private String dismissalTime;

    public String getPeriodDescription() {
        return periodDescription;
    }

    public void setPeriodDescription(String periodDescription) {
        this.periodDescription = periodDescription;
    }

    public String getAttendanceDescription() {
        return attendanceDescription;
    }

    public void setAttendanceDescription(String attendanceDescription) {
        this.attendanceDescription = attendanceDescription;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDismissalTime() {
        return dismissalTime;
    }

    public void setDismissalTime(String dismissalTime) {
        this.dismissalTime = dismissalTime;
    }

}
