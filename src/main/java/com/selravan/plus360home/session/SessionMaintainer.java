/*
 * Keeps a session alive by pinging on its own background thread at a fixed interval. start
 * replaces any earlier thread and posts a repeating ping to a new HandlerThread. stop clears
 * pending work, queues one final ping and stops that looper. Each ping refreshes the OpenID
 * Connect token when an auth state is stored, or else calls the server ping. If the session proves
 * invalid, it broadcasts a logout that skips the server and shows an authentication message on the
 * main thread.
 */
package com.selravan.plus360home.session;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.utils.HandlerUtil;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.SessionUtil;

import net.openid.appauth.AuthState;

import retrofit.RetrofitError;

public class SessionMaintainer {

    private static final String TAG = "SessionMaintainer";
    private static final String THREAD_NAME = "SessionMaintainerThread";

    private final long pingIntervalInMillis;
    private final Context context;
    private final AdminFacade adminFacade;

    private Handler handler;

    public SessionMaintainer(Context context, AdminFacade adminFacade, long pingIntervalInMillis) {
        this.context = context;
        this.adminFacade = adminFacade;
        this.pingIntervalInMillis = pingIntervalInMillis;
    }

    public void start() {
        if (handler != null) {
            stop();
        }
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new ContinuousPingRunnable());
    }

    /**
     * Must come after start: it uses handler, which is null before start and after an earlier
     * stop.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        // Ping one last time before the looper is stopped
        handler.post(new SinglePingRunnable());
        HandlerUtil.stopLooperSafely(handler);
        handler = null;
    }

    /**
     * Reschedules itself after each ping, so the gap is counted from the end of the previous run:
     * a 60000 ms interval and a 2 s ping give runs about 62 s apart.
     */
    private class ContinuousPingRunnable extends SinglePingRunnable {
        @Override
        public void run() {
            super.run();
            Looper looper = Looper.myLooper();
            new Handler(looper).postDelayed(this, pingIntervalInMillis);
        }
    }

    private class SinglePingRunnable implements Runnable {
        @Override
        public void run() {
            AuthState authState = adminFacade.getAppPreferenceFacade().getAuthState();
            if (authState != null) {
                // OpenID Connect
                adminFacade.refreshOidcAccessToken();
                // An unauthorized state logs the user out, and the message is posted to the main
                // looper because this code runs on the ping thread.
                if (!authState.isAuthorized()) {
                    SessionUtil.sendLogoutBroadcast(context, false);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtil.showMessage(context, R.string.error_authentication);
                        }
                    });
                }
            } else {
                try {
                    adminFacade.ping();
                } catch (RetrofitError error) {
                    boolean isSessionExpired = RetrofitErrorUtil.isAuthenticationError(error);
                    // Only authentication errors for a user who is still logged in trigger a
                    // logout. Any other Retrofit failure, such as a lost connection, is ignored
                    // until the next ping.
                    if (isSessionExpired && adminFacade.isLoggedIn()) {
                        SessionUtil.sendLogoutBroadcast(context, false);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MessageUtil.showMessage(context, R.string.error_authentication);
                            }
                        });
                    }
                }
            }
        }
    }
}
