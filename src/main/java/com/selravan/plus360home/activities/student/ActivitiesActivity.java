/*
 * Session-aware screen that hosts a new ActivitiesFragment whenever the base class asks for one.
 * It labels itself in navigation with the activities string and reports a transparent background
 * color to the base class.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.ActivitiesFragment;

public class ActivitiesActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new ActivitiesFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_activities;
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }
}
