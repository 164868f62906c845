/*
 * Routes the user each time the launcher resumes. It first lets the subclass start push
 * registration, then picks one destination in a fixed priority: the terms screen if it is enabled
 * and not yet accepted, then district selection if no district is stored, then login if there is
 * no session, and otherwise the dashboard. The terms screen is started for a result and the
 * launcher stays open. Every other destination is started and the launcher finishes. A declined
 * terms result finishes the launcher, while an accepted one lets the following onResume run the
 * routing again.
 */
package com.selravan.plus360home.activities.launcher;

import android.app.Activity;
import android.content.Intent;

import com.google.inject.Inject;
import com.selravan.plus360home.InjectingActivity;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.TermsAndConditionsActivity;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;

public abstract class AbstractPushAwareLauncherActivity extends InjectingActivity {

    private static final int REQUEST_CODE_TERMS = 0;

    @Inject
    private DistrictFacade districtFacade;

    @Inject
    private AdminFacade adminFacade;

    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    @Override
    protected void onResume() {
        super.onResume();

        registerForPushNotificationsOnFirstLaunch();

        // The order matters: terms come before district, and district before login, so a user with
        // no district chosen is sent to district selection, never to login.
        if (getResources().getBoolean(R.bool.common_termsAndConditionsEnabled) &&
                !appPreferenceFacade.getTcVersionAccepted()) {
            startActivityForResult(new Intent(this, TermsAndConditionsActivity.class), REQUEST_CODE_TERMS);
        } else if (districtFacade.getCurrentDistrictId() == null) {
            launchActivity(SelectDistrictActivity.class);
        } else if (!adminFacade.isLoggedIn()) {
            launchActivity(LoginActivity.class);
        } else {
            launchActivity(DashboardActivity.class);
        }
    }

    /**
     * Called on every resume, before any routing. Implementations decide whether there is anything
     * to do.
     */
    protected abstract void registerForPushNotificationsOnFirstLaunch();

    private void launchActivity(Class<? extends Activity> newActivityClass) {
        startActivity(new Intent(this, newActivityClass));
        // Finishing removes the launcher from the back stack, so Back from the destination does
        // not return here and trigger routing again.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TERMS) {
            handleTermsAndConditionsResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleTermsAndConditionsResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled terms screen, closes the launcher
        // instead of routing.
        if (resultCode != RESULT_OK) {
            finish();
        }
    }
}
