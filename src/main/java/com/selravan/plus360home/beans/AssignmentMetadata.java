/*
 * Gives shared access to an assignment's section key and course session, and makes every
 * implementer Serializable.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;

public interface AssignmentMetadata extends Serializable {

    void setSectionKey(int sectionKey);
    int getSectionKey();

    void setCourseSession(int courseSession);
    int getCourseSession();

}
