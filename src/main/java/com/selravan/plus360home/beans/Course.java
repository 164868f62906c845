/*
 * Course section with its teacher's name and email, marking-period average and label, last-update
 * text and its assignments. Only the section key, session and assignment list can be set.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class Course implements AssignmentMetadata {
    private static final long serialVersionUID = 1L;

    /**
     * Int fields stay 0 until their setters are called.
     */
    private int sectionKey;
    private int courseSession;
    private String courseSection;
    private String staffName;
    private String staffEmail;
    /**
     * The average and its label are strings and are kept exactly as given.
     */
    private String mpAverage;
    private String mpAverageLabel;
    private String lastUpdated;
    /**
     * Starts empty; setAssignments replaces the list but does not set each AssignmentDetail's
     * course link, which needs its own setCourse call.
     */
    private List<AssignmentDetail> assignments = new ArrayList<>();

    public int getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(int sectionKey) {
        this.sectionKey = sectionKey;
    }

    public int getCourseSession() {
        return courseSession;
    }

    public void setCourseSession(int courseSession) {
        this.courseSession = courseSession;
    }

    public String getCourseSection() {
        return courseSection;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffEmail() {
        return staffEmail;
    }

    public String getMpAverage() {
        return mpAverage;
    }

    public String getMpAverageLabel() {
        return mpAverageLabel;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public List<AssignmentDetail> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<AssignmentDetail> assignments) {
        this.assignments = assignments;
    }
}
