/*
 * Serializable attachment of an assignment, known only by its name, which has no setter.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;

public class CourseAssignmentAttachment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
