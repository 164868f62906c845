/*
 * Read-only activity of a student: description, staff name and email, and a status, all strings.
 */
package com.selravan.plus360home.beans;

public class StudentActivity {
    private String description;
    private String staff;
    private String staffEmail;
    private String status;

    public String getDescription() {
        return description;
    }

    public String getStaff() {
        return staff;
    }

    public String getStaffEmail() {
        return staffEmail;
    }

    public String getStatus() {
        return status;
    }
}
