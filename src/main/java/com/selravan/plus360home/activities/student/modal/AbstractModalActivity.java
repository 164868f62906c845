/*
 * Adds to the shared home activity base a local broadcast subscription that lasts from onCreate to
 * onDestroy. Each instance registers its own receiver for the finish-student-activities action,
 * and that receiver is built around the instance. Because every open subclass instance holds its
 * own registration, one such broadcast reaches all of them.
 */
package com.selravan.plus360home.activities.student.modal;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.selravan.plus360home.HomeApplication;

import com.selravan.plus360home.activities.AbstractHomeActivity;
import com.selravan.plus360home.session.ActivityFinishingBroadcastReceiver;

/**
 * {@link AbstractHomeActivity} subclass that also listens to broadcasts finishing student activities
 *
 */
public abstract class AbstractModalActivity extends AbstractHomeActivity {

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private ActivityFinishingBroadcastReceiver activityFinishingBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityFinishingBroadcastReceiver = new ActivityFinishingBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HomeApplication.ACTION_FINISH_STUDENT_ACTIVITIES);
        // LocalBroadcastManager delivers only broadcasts sent through the same manager inside this
        // app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(activityFinishingBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching the receiver while
        // the activity is torn down. Without this step, the manager would keep holding the
        // receiver and the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityFinishingBroadcastReceiver);

        super.onDestroy();
    }
}
