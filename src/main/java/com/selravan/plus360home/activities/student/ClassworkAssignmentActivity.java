/*
 * Shows one course's assignments for a date range. createIntent packs the course and both dates
 * into intent extras, after swapping any non-serializable assignment or attachment list on the
 * course for an ArrayList copy. createFragment reads the three extras back to build the fragment.
 * The course passed in is modified in place, so the caller's instance ends up holding the copied
 * lists.
 */
package com.selravan.plus360home.activities.student;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.fragments.student.detail.ClassworkAssignmentFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassworkAssignmentActivity extends AbstractSessionAwareActivity {

    public static Intent createIntent(Context context, Course course, Date startDate, Date endDate) {
        // the course travels as an intent extra, so its lists must be serializable
        List<AssignmentDetail> assignmentDetailList = course.getAssignments();
        // Attachment lists are fixed while the original assignment list is still being iterated.
        // The later ArrayList copy holds the same AssignmentDetail objects, so these fixes carry
        // over.
        for (AssignmentDetail assignmentDetail : assignmentDetailList) {
            List attachments = assignmentDetail.getAttachments();
            if (!(attachments instanceof Serializable)) {
                // A null attachment list fails the instanceof check, and new ArrayList then throws
                // NullPointerException. A course with no assignments skips the loop.
                assignmentDetail.setAttachments(new ArrayList<>(attachments));
            }
        }

        if (!(assignmentDetailList instanceof Serializable)) {
            course.setAssignments(new ArrayList<>(assignmentDetailList));
        }

        Intent intent = new Intent(context, ClassworkAssignmentActivity.class);
        intent.putExtra(ClassworkAssignmentFragment.EXTRA_COURSE,
                course);
        intent.putExtra(ClassworkAssignmentFragment.EXTRA_START_DATE,
                startDate);
        intent.putExtra(ClassworkAssignmentFragment.EXTRA_END_DATE,
                endDate);

        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // The casts assume the extras came from createIntent. Missing extras produce nulls that go
        // straight to the fragment.
        Course course = (Course) getIntent().getSerializableExtra(
                ClassworkAssignmentFragment.EXTRA_COURSE);
        Date startDate = (Date) getIntent().getSerializableExtra(
                ClassworkAssignmentFragment.EXTRA_START_DATE);
        Date endDate = (Date) getIntent().getSerializableExtra(
                ClassworkAssignmentFragment.EXTRA_END_DATE);

        return ClassworkAssignmentFragment.newInstance(course, startDate, endDate);
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_classwork;
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }
}
