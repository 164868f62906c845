/*
 * Concrete launcher that supplies the push-registration step for the shared routing. It starts the
 * GCM registration service on each resume for as long as no token is stored in app preferences.
 */
package com.selravan.plus360home.activities.launcher;

import android.content.Intent;

import com.google.inject.Inject;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.service.gcm.GcmRegistrationService;

public class LauncherActivity extends AbstractPushAwareLauncherActivity {

    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    @Override
    protected void registerForPushNotificationsOnFirstLaunch() {
        // service only runs if token is not already cached
        if (appPreferenceFacade.getGcmToken() == null) {
            startService(new Intent(this, GcmRegistrationService.class));
        }
    }
}
