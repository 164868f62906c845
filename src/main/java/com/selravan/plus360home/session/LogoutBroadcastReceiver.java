/*
 * Handles the logout broadcast by ending the session and sending the user back to login. For an
 * OpenID Connect session, detected by a stored OIDC auth state, it clears those preferences, opens
 * login and stops there. Otherwise it reads the auth token first and then clears the local
 * session. Unless the intent's extra says no, it then sends the remote logout with that saved
 * token on a background thread. A broadcast that finds the user already logged out does nothing.
 */
package com.selravan.plus360home.session;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.inject.Inject;
import com.selravan.plus360home.InjectingBroadcastReceiver;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.utils.SessionUtil;

public class LogoutBroadcastReceiver extends InjectingBroadcastReceiver {

    private static final String TAG = "LogoutBroadcastReceiver";

    private enum LogoutOpCode {
        SUCCESS, ALREADY_LOGGED_OUT;
    }

    public static final String ACTION_LOGOUT = "com.selravan.plus360home.session.LogoutBroadcastReceiver.ACTION_FINISH_STUDENT_ACTIVITIES";
    public static final String EXTRA_NOTIFY_WEB_SERVICE = "com.selravan.plus360home.session.LogoutBroadcastReceiver.EXTRA_NOTIFY_WEB_SERVICE";

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    @Inject
    private AdminFacade adminFacade;

    /**
     * NetworkAwareAsyncTask passes false for unrecoverable network errors, so the local logout
     * happens without a server call.
     */
    public static Intent createIntent(boolean notifyWebService) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LOGOUT);
        intent.putExtra(EXTRA_NOTIFY_WEB_SERVICE, notifyWebService);
        return intent;
    }

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(ACTION_LOGOUT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String oidcState = adminFacade.getAppPreferenceFacade().getOidcAuthState();
        if (oidcState != null) {
            adminFacade.getAppPreferenceFacade().clearOidcPrefs(true, true);
            SessionUtil.finishActivitiesAndLaunchLogin(context);
            return;
        }

        // The token is read before attemptLocalLogout runs, and the background thread uses this
        // saved value.
        String authToken = userPreferenceFacade.getAuthToken();

        if (attemptLocalLogout().equals(LogoutOpCode.ALREADY_LOGGED_OUT)) {
            return;
        }
        // A missing extra defaults to true, so an intent built without createIntent still notifies
        // the web service.
        boolean shouldCallRemote = intent.getBooleanExtra(EXTRA_NOTIFY_WEB_SERVICE, true);

        if (shouldCallRemote) {
            LogoutThread logoutThread = new LogoutThread(authToken);
            logoutThread.start();
        }

        SessionUtil.finishActivitiesAndLaunchLogin(context);
    }

    /**
     * Synchronized so the check and the local logout happen together for calls on the same
     * receiver instance: the first call gets SUCCESS and any later one gets ALREADY_LOGGED_OUT.
     */
    private synchronized LogoutOpCode attemptLocalLogout() {
        if (adminFacade.isLoggedIn()) {
            adminFacade.logoutLocal();
            return LogoutOpCode.SUCCESS;
        } else {
            return LogoutOpCode.ALREADY_LOGGED_OUT;
        }
    }

    private class LogoutThread extends Thread {
        private String authToken;

        public LogoutThread(String authToken) {
            this.authToken = authToken;
        }

        @Override
        public void run() {
            try {
                adminFacade.logoutRemote(authToken);
            } catch (Throwable e) {
                Log.i(TAG, "Error logging out.", e);
            }
        }
    }
}
