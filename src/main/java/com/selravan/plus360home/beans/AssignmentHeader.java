/*
 * Carries the summary of one assignment, filled by Gson from JSON: its number, date, course
 * section key, course session and text descriptions. It works as a DatedObject through getDate and
 * as AssignmentMetadata through the section key and course session accessors, so code written
 * against either interface can handle it.
 */
package com.selravan.plus360home.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignmentHeader implements DatedObject, Serializable, AssignmentMetadata {

    /**
     * A fixed serial version keeps Java-serialized instances readable after compatible field
     * changes. Changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * JSON keys asmtNum and asmtDetail map to number and assignmentDetail. All other fields use
     * their own names as keys.
     */
    @SerializedName("asmtNum")
    private int number;
    @SerializedName("asmtDetail")
    private String assignmentDetail;
    /**
     * The date is kept as raw text and nothing here parses it, so its format is whatever the JSON
     * carries.
     */
    private String date;
    private int sectionKey;
    private int courseSession;
    private String courseDescription;
    private String courseBuilding;
    private String description;

    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getSectionKey() {
        return sectionKey;
    }
    @Override
    public void setSectionKey(int sectionKey) {
        this.sectionKey = sectionKey;
    }

    @Override
    public int getCourseSession() {
        return courseSession;
    }
    @Override
    public void setCourseSession(int courseSession) {
        this.courseSession = courseSession;
    }

    public String getCourseBuilding() {
        return courseBuilding;
    }

    public void setCourseBuilding(String courseBuilding) {
        this.courseBuilding = courseBuilding;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAssignmentDetail() {
        return assignmentDetail;
    }

    public void setAssignmentDetail(String assignmentDetail) {
        this.assignmentDetail = assignmentDetail;
    }
}
