/*
 * Session-aware screen that hosts a new NotificationsFragment whenever the base class asks for
 * one. It labels itself in navigation with the notifications string and reports a transparent
 * background color.
 */
package com.selravan.plus360home.activities.student;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.fragments.student.NotificationsFragment;

public class NotificationsActivity extends AbstractSessionAwareActivity {

    @Override
    protected Fragment createFragment() {
        return new NotificationsFragment();
    }

    @Override
    protected int getNavigationTextResourceId() {
        return R.string.nav_notifications;
    }

    @Override
    protected int getActivityBackgroundColor() {
        return getResources().getColor(android.R.color.transparent);
    }
}
