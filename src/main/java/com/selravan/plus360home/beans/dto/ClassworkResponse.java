/*
 * Wrapper for a list of courses, each carrying its own assignments; the list starts empty.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.Course;

import java.util.ArrayList;
import java.util.List;

public class ClassworkResponse {
    private List<Course> courses = new ArrayList<>();

    public List<Course> getCourses() {
        return courses;
    }
}
