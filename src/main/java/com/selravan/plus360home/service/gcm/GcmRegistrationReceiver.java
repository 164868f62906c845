package com.selravan.plus360home.service.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.selravan.plus360home.InjectingBroadcastReceiver;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.utils.VersionUtil;

/**
 * A listener that receives intents carrying
 * a GCM registration token.
 */
public class GcmRegistrationReceiver
    extends InjectingBroadcastReceiver
{
    private static final String TAG = "GcmRegistrationReceiver";

    @Inject
    private AdminFacade adminFacade;
    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    /**
     * Called when an intent is received by the broadcast
     * receiver that contains a registration token. If the
     * token is null, no action is taken. Otherwise, the token
     * is stored in the app preferences, along with the version
     * hash of the app, and any pending retries are cancelled.
     * @param context the android context
     * @param intent the android intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Runs the parent first so the injected facades are available below.
        super.onReceive(context, intent);

        String registration = intent.getStringExtra("registration_id");
        if (registration != null) {
            // The version hash is stored with the token so RebootReceiver can tell whether the app
            // changed since registering.
            appPreferenceFacade.setGcmVersion(VersionUtil.getVersionHash(context));
            appPreferenceFacade.setGcmToken(registration);
            Log.v(TAG, "GCM registration ID received, cancelling any pending retries.");
            // This also clears the stored retry count, so a later failure starts again from the
            // first retry delay.
            GcmRetryReceiver.cancelPendingRetries(context);
        }
    }
}
