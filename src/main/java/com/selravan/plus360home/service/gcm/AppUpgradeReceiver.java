package com.selravan.plus360home.service.gcm;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * A broadcast receiver that is triggered when the
 * application has been upgraded. It starts a new
 * registration call for the new version.
 */
public class AppUpgradeReceiver
    extends WakefulBroadcastReceiver
{
    /**
     * Handles a received broadcast by starting the
     * {@link GcmRegistrationService} while holding a wake lock.
     * @param context the current context.
     * @param intent the received intent.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The wake lock taken here is held until GcmRegistrationService calls
        // completeWakefulIntent.
        startWakefulService(context, new Intent(context, GcmRegistrationService.class));
    }
}
