/*
 * Session-aware screen that hosts a new AttendanceFragment whenever the base class asks for one.
 * It labels itself in navigation with the attendance string and reports a transparent background
 * color to the base class.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.AttendanceFragment;

public class AttendanceActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new AttendanceFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_attendance;
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }
}
