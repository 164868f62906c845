/*
 * Provides static helpers for ending a session. One sends a local logout broadcast built by
 * LogoutBroadcastReceiver. The other broadcasts a finish action to student activities, then opens
 * the login screen in a new task.
 */
package com.selravan.plus360home.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.selravan.plus360home.HomeApplication;

import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.session.LogoutBroadcastReceiver;

public class SessionUtil {
    private SessionUtil() {
    }

    public static void sendLogoutBroadcast(Context context, boolean notifyWebService) {
        Intent broadcastIntent = LogoutBroadcastReceiver.createIntent(notifyWebService);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public static void finishActivitiesAndLaunchLogin(Context context) {
        Intent finishActivityBroadcastIntent = new Intent(HomeApplication.ACTION_FINISH_STUDENT_ACTIVITIES);
        LocalBroadcastManager.getInstance(context).sendBroadcast(finishActivityBroadcastIntent);
        Intent loginActivityIntent = LoginActivity.createIntent(context);

        // Create a new task
        loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without the new-task flag, starting an activity from a non-Activity context, such as the
        // application, would throw.
        context.startActivity(loginActivityIntent);
    }
}
