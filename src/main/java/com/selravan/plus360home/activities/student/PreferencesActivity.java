/*
 * Preferences screen that hosts a new PreferencesFragment. Unlike its sibling screens, it paints
 * the fragment container light gray after the parent's onCreate instead of reporting a transparent
 * background. It does not override the background-color method, so the base class's own value
 * applies.
 */
package com.selravan.plus360home.activities.student;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.PreferencesFragment;

public class PreferencesActivity extends AbstractSessionAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.fragmentContainer).setBackgroundColor(
                getResources().getColor(R.color.lightGray));
    }

    @Override
    protected Fragment createFragment() {
        return new PreferencesFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_preferences;
    }

}
