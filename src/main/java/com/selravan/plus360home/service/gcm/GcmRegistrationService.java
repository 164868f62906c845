/*
 * Intent service that asks Firebase Messaging for the device's registration token and stores it,
 * with the app's version hash, in the app preferences. It is started as a wakeful service by the
 * upgrade, reboot and retry receivers. A failed task or a null token schedules a retry through
 * GcmRetryReceiver, whose alarm starts this service again.
 */
package com.selravan.plus360home.service.gcm;

import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.inject.Inject;
import com.selravan.plus360home.InjectingIntentService;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.utils.VersionUtil;

public class GcmRegistrationService
        extends InjectingIntentService {
    private static final String TAG = "GcmRegistrationService";

    private String senderId;
    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    public GcmRegistrationService() {
        super(GcmRegistrationService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        senderId = getString(R.string.gcm_sender_id);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        registerWithFcm();
        // getToken is asynchronous, so the wake lock is released here while the token request may
        // still be pending; the listener below handles the result later.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void registerWithFcm() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.i(TAG, "FCM registration failed, rescheduling.");
                        GcmRetryReceiver.scheduleRetry(this);
                        return;
                    }

                    String token = task.getResult();
                    if (token != null) {
                        Log.v(TAG, "FCM registration ID received.");
                        // The version hash stored with the token lets RebootReceiver tell whether
                        // the app changed since the last successful registration.
                        appPreferenceFacade.setGcmVersion(VersionUtil.getVersionHash(this));
                        appPreferenceFacade.setGcmToken(token);
                        // A later failure starts again from the first retry delay.
                        GcmRetryReceiver.cancelPendingRetries(this);
                    } else {
                        Log.i(TAG, "FCM did not return a registration ID, rescheduling.");
                        GcmRetryReceiver.scheduleRetry(this);
                    }
                });
    }
}
