/*
 * Base class for the district screens. After the parent's onCreate, it removes the fragment
 * container's padding and registers a receiver, built around this activity, for the
 * select-district action on the app-local broadcast manager. onCreate registers that receiver and
 * onDestroy unregisters it, so each instance holds one registration for its lifetime.
 */
package com.selravan.plus360home.activities.district;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.selravan.plus360home.HomeApplication;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.AbstractHomeActivity;
import com.selravan.plus360home.session.ActivityFinishingBroadcastReceiver;

public abstract class AbstractDistrictActivity extends AbstractHomeActivity {

    private ActivityFinishingBroadcastReceiver activityFinishingBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View fragmentContainer = findViewById(R.id.fragmentContainer);
        // findViewById returns null when the current layout has no view with this id, so padding
        // is cleared only when the container exists.
        if (fragmentContainer != null) {
            fragmentContainer.setPadding(0, 0, 0, 0);
        }

        activityFinishingBroadcastReceiver =
                new ActivityFinishingBroadcastReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HomeApplication.ACTION_SELECT_DISTRICT);

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(activityFinishingBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Without it, the receiver and
        // the activity it holds would stay registered after the screen is gone.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(activityFinishingBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    protected boolean shouldEnableEdgeToEdge() {
        return true;
    }
}
