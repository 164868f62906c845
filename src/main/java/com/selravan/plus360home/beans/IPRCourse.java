/*
 * Read-only course entry with description, section, teacher name and email, and its list of marks.
 * The list starts empty and can be changed only through the list the getter returns.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class IPRCourse {
    private String description;
    private String section;
    private String staffName;
    private String staffEmail;
    private List<IPRMark> marks = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public String getSection() {
        return section;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffEmail() {
        return staffEmail;
    }

    public List<IPRMark> getMarks() {
        return marks;
    }
}
