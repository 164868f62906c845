/*
 * Notification detail screen that can be started with either a full Notification or only its id,
 * through two createIntent overloads. createFragment prefers the serialized Notification and falls
 * back to the id, so an intent carrying both uses the object.
 */
package com.selravan.plus360home.activities.student;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractSessionAwareActivity;
import com.selravan.plus360home.beans.Notification;
import com.selravan.plus360home.fragments.student.detail.NotificationDetailFragment;

public class NotificationDetailActivity extends AbstractSessionAwareActivity {

    /**
     * Used when the caller already holds the notification object, which then travels to the
     * fragment as a serialized extra.
     */
    public static Intent createIntent(Context context, Notification notification) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra(NotificationDetailFragment.EXTRA_NOTIFICATION,
                notification);

        return intent;
    }

    /**
     * Id-only form, used by the notification launcher, which carries nothing but the id.
     */
    public static Intent createIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra(NotificationDetailFragment.EXTRA_NOTIFICATION_ID,
                notificationId);

        return intent;
    }

    @Override
    protected Fragment createFragment() {
        NotificationDetailFragment notificationDetailFragment;
        Notification notification = (Notification) getIntent().getSerializableExtra(
                NotificationDetailFragment.EXTRA_NOTIFICATION);
        if (notification != null) {
            notificationDetailFragment = NotificationDetailFragment.newInstance(notification);
        } else {
            // With neither extra present, the id read is Integer.MIN_VALUE, which reaches the
            // fragment without a check.
            int notificationId = getIntent().getIntExtra(
                    NotificationDetailFragment.EXTRA_NOTIFICATION_ID,
                    Integer.MIN_VALUE);
            notificationDetailFragment = NotificationDetailFragment.newInstance(notificationId);
        }
        return notificationDetailFragment;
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
