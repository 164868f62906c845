/*
 * Supplies the session-aware base activity with a new ScheduleFragment as its content, the
 * schedule navigation label and a transparent background colour.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.ScheduleFragment;

/**
 * Activity showing today's schedule for a student.
 */
public class ScheduleTodayActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new ScheduleFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_schedule;
    }

    @Override
    protected int getActivityBackgroundColor() {
        // The framework transparent colour resource is resolved to its int value, because the base
        // class takes a colour rather than a resource id.
        return getResources().getColor(android.R.color.transparent);
    }
}
