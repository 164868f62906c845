/*
 * On its broadcast, compares the app's current version hash with the one stored at the last
 * successful registration and starts GcmRegistrationService as a wakeful service when no hash is
 * stored or the two differ.
 */
package com.selravan.plus360home.service.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.selravan.plus360home.InjectingWakefulBroadcastReceiver;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.utils.VersionUtil;

public class RebootReceiver
    extends InjectingWakefulBroadcastReceiver
{
    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        String currentVersionHash = VersionUtil.getVersionHash(context);
        String lastVersionHash = appPreferenceFacade.getGcmVersion();
        // The null check comes first because a device that never registered has no stored hash.
        if (lastVersionHash == null || !lastVersionHash.equals(currentVersionHash)) {
            startWakefulService(context, new Intent(context, GcmRegistrationService.class));
        }
    }
}
