/*
 * Supplies the session-aware base activity with a new TransportationFragment as its content, the
 * transportation navigation label and a transparent background colour.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.TransportationFragment;

/**
 * Activity showing transportation information for a student.
 */
public class TransportationActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new TransportationFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_transportation;
    }

    @Override
    protected int getActivityBackgroundColor() {
        // getColor turns the framework transparent resource into the colour value itself, which is
        // what the base class expects from this method.
        return getResources().getColor(android.R.color.transparent);
    }
}
