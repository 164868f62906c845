/*
 * Looks up an assignment by its number across a list of courses and returns the first match, tied
 * back to the course that holds it.
 */
package com.selravan.plus360home.utils;

import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.Course;

import java.util.List;

public class AssignmentDetailUtil {
	private AssignmentDetailUtil() {}
	
	public static AssignmentDetail findAssignmentDetailById(List<Course> courses, int assignmentId) {
		for (Course course : courses) {
			List<AssignmentDetail> assignmentDetails = course.getAssignments();
			for (AssignmentDetail aD : assignmentDetails) {
				if (aD.getNumber() == assignmentId) {
					// Sets the course on the shared object itself before returning it; returns
					// null when no course has that number.
					aD.setCourse(course);
					return aD;
				}
			}
		}
		return null;
	}
}
