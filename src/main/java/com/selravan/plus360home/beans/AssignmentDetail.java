/*
 * Serializable record of one assignment: number, name, due date, category, score, comment code and
 * text, description and attachments, plus a link to the course it belongs to.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * course is set by the app after parsing; it is not part of the JSON.
 */
public class AssignmentDetail implements Serializable {
    /**
     * Fixed serial version; reading serialized instances that were written before a field change
     * depends on it staying compatible.
     */
    private static final long serialVersionUID = 1L;

    private int number;
    private String name;
    private String dateDue;
    private String category;
    private String assignmentDetail;
    /**
     * Score is a string, not a number, so callers that need arithmetic must parse it.
     */
    private String score;
    private String commentCode;
    private String commentText;
    private String description;
    /**
     * Starts empty rather than null; setAttachments replaces the list object itself.
     */
    private List<CourseAssignmentAttachment> attachments = new ArrayList<>();
    private Course course;

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getDateDue() {
        return dateDue;
    }

    public String getCategory() {
        return category;
    }

    public String getAssignmentDetail() {
        return assignmentDetail;
    }

    public String getScore() {
        return score;
    }

    public String getCommentCode() {
        return commentCode;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getDescription() {
        return description;
    }

    public List<CourseAssignmentAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<CourseAssignmentAttachment> attachments) {
        this.attachments = attachments;
    }

    public Course getCourse() {
        return course;
    }

    /**
     * Only this field is set here, and Course.setAssignments does not set it, so each assignment
     * needs its own call.
     */
    public void setCourse(Course course) {
        this.course = course;
    }
}
