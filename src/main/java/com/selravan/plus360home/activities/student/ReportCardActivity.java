/*
 * Session-aware screen that hosts a new ReportCardFragment whenever the base class asks. It labels
 * itself in navigation with the grades string and reports a transparent background color.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.ReportCardFragment;

public class ReportCardActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new ReportCardFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_grades;
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }

}
