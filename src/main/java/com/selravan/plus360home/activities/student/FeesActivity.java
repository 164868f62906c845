/*
 * Session-aware screen that hosts a new FeesFragment whenever the base class asks. It labels
 * itself in navigation with the fees string and reports a transparent background color.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.FeesFragment;

public class FeesActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new FeesFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_fees;
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }
}
