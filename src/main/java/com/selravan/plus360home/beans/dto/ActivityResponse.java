/*
 * Response wrapper holding the list of student activities, which starts empty rather than null.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.StudentActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityResponse {
    private List<StudentActivity> activities = new ArrayList<>();

    public List<StudentActivity> getActivities() {
        return activities;
    }
}
