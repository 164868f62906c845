/*
 * Opens a notification's detail screen and makes sure a session exists first. createIntent starts
 * this activity in a fresh task holding the notification id. onCreate either opens the detail
 * screen at once and finishes, or starts login for a result and waits. The detail screen is
 * launched through a task stack builder so its declared parent activities sit beneath it. The
 * launcher finishes whatever the login result is.
 */
package com.selravan.plus360home.activities.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.google.inject.Inject;
import com.selravan.plus360home.InjectingActivity;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.student.NotificationDetailActivity;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.fragments.LoginFragment;

public class NotificationDetailLauncherActivity extends InjectingActivity {

    public static final String EXTRA_NOTIFICATION_ID = "com.selravan.plus360home.activities.NotificationLauncherActivity.EXTRA_NOTIFICATION_ID";

    private static final int REQUEST_CODE_LOGIN = 0;

    private static final String TAG = NotificationDetailLauncherActivity.class.getSimpleName();

    @Inject
    private AdminFacade adminFacade;

    @Inject
    private StudentFacade studentFacade;

    /**
     * Kept in a field so openNotification can still use it when the login result arrives later.
     */
    private int notificationId;

    public static Intent createIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDetailLauncherActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        // NEW_TASK together with CLEAR_TASK clears the task this activity lands in before it
        // starts, so the back stack is rebuilt from scratch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Integer.MIN_VALUE marks a missing extra. It is passed on to the detail screen without a
        // check.
        notificationId = getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, Integer.MIN_VALUE);

        if (!adminFacade.isLoggedIn()) {
            forceLogin();
        } else {
            openNotification();
            finish();
        }
    }

    private void forceLogin() {
        Intent loginIntent = LoginActivity.createIntent(this, LoginFragment.MODE_FOR_RESULT);
        startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
    }

    private void openNotification() {
        // Uses the id-only intent form, since only the id is available here.
        Intent notificationDetailIntent = NotificationDetailActivity.createIntent(this, notificationId);

        TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(notificationDetailIntent)
                .startActivities();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. A cancelled login closes the
        // launcher without opening the notification.
        if (resultCode == RESULT_OK) {
            openNotification();
        }

        finish();
    }
}
