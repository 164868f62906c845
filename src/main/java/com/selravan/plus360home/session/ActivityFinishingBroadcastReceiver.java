/*
 * Receiver tied to one activity at construction; any broadcast delivered to it closes that
 * activity, whatever the intent holds.
 */
package com.selravan.plus360home.session;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity on the broadcast it is registered for.
 */
public class ActivityFinishingBroadcastReceiver extends BroadcastReceiver {

    /**
     * A strong reference, so the receiver keeps the activity reachable until it is unregistered.
     */
    private final Activity activity;

    public ActivityFinishingBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the context nor the intent is read.
        activity.finish();
    }
}
