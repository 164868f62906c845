/*
 * Holds one interim progress marking period parsed by Gson: its run date as text and the course
 * entries read from the StudPerCardmpDet key.
 */
package com.selravan.plus360home.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IPRMarkingPeriod {
    private static final String DATE_FORMAT = "yyyyMMdd";
    private String runDate;

    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null. The
     * getter hands back the live list.
     */
    @SerializedName("StudPerCardmpDet")
    private List<IPRCourse> courses = new ArrayList<>();

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public List<IPRCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<IPRCourse> courses) {
        this.courses = courses;
    }

}
