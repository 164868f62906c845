/*
 * Dashboard screen that can open student selection once, when asked. A caller sets the
 * open-student-select extra. On the next resume the flag is read and removed from the intent, and
 * if it was set, this activity registers itself as the base class's listener so openStudentSelect
 * runs once selection has loaded.
 */
package com.selravan.plus360home.activities.student;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.DashboardFragment;

public class DashboardActivity extends AbstractSessionAwareActivity implements AbstractSessionAwareActivity.OnStudentSelectLoadedListener {

    public static final String EXTRA_OPEN_STUDENT_SELECT = "com.selravan.plus360home.activities.student.AbstractSessionAwareActivity.EXTRA_OPEN_STUDENT_SELECT";

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DashboardActivity.class);

        // CLEAR_TOP finishes any activities above an existing dashboard in the task, so the
        // dashboard ends up on top instead of being stacked twice.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (checkOpenStudentSelectAndSetFalse()) {
            setOnStudentSelectLoadedListener(this);
        }
    }

    private boolean checkOpenStudentSelectAndSetFalse() {
        boolean openStudentSelect = getIntent().getBooleanExtra(EXTRA_OPEN_STUDENT_SELECT, false);
        // Removing the extra stops later resumes, such as returning from another screen, from
        // opening selection again.
        getIntent().removeExtra(EXTRA_OPEN_STUDENT_SELECT);

        return openStudentSelect;
    }

    @Override
    public void onStudentSelectLoaded() {
        openStudentSelect();
    }

    @Override
    protected Fragment createFragment() {
        return new DashboardFragment();
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_dashboard;
    }
}
