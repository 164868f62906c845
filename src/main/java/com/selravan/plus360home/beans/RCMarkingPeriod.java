/*
 * Named marking period holding the courses reported in it; the list starts empty and has no
 * setter.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class RCMarkingPeriod {
    private String name;
    private List<IPRCourse> courses = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<IPRCourse> getCourses() {
        return courses;
    }
}
