/*
 * Session-aware screen that hosts a new ClassworkFragment whenever the base class asks for one. It
 * labels itself in navigation with the classwork string and reports a transparent background
 * color.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.ClassworkFragment;

public class ClassworkActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new ClassworkFragment();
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
