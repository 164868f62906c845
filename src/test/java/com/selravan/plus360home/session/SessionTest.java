/*
 * Tests how a signed-in session is kept alive and ended. awaitPing idles the looper of the live
 * thread named SessionMaintainerThread, so keep-alive work runs when a test decides. hac calls the
 * HAC server at the stub server's base address with a session token, as a separate client would.
 * server starts a loopback HTTP server around a handler. startPhotoDownload runs the image
 * download service on a worker thread, so a sign-out can overlap with it. The tests cover ping
 * timing, OIDC token refresh, the menu sign-out stopping the photo download, and how each HTTP
 * status maps to a message and to a sign-out or not.
 */
package com.selravan.plus360home.session;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.lastToast;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.waitFor;
import static com.selravan.plus360home.fragments.LoginFragmentTest.state;
import static com.selravan.plus360home.fragments.LoginFragmentTest.studentPicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selravan.plus360home.HomeApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.exceptions.NoResultsException;
import com.selravan.plus360home.fragments.LoginFragmentTest;
import com.selravan.plus360home.rest.StudentRestAdapter;
import com.selravan.plus360home.service.imagedownload.ImageDownloadService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.openid.appauth.AuthState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Staying signed in and signing out: keep-alive pings, token refresh, the menu's sign-out and forced sign-outs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves the sign-in stand-in in this JVM
public class SessionTest extends ServerTest {

    @Test
    public void studentScreenPingsAtItsIntervalAndSignsOutOnceTheSessionExpired() throws Exception {
        // awaitPing runs the keep-alive work due right after sign-in. The 200 from the logout call
        // shows the token was still valid until the server ended it, while the app keeps holding
        // it.
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        awaitPing();
        String token = state().user.getAuthToken();
        assertEquals(200, hac("/HAC/user/logout", token)); // the session ends on the server

        // 45 % of the 20-minute token lifetime: no ping before 9 minutes, one at 9 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9 * 60 - 1));
        // At one second before nine minutes, no screen has been started and the app still holds
        // the same token.
        awaitPing();
        assertNull(nextStarted());
        assertEquals(token, state().user.getAuthToken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitPing();

        // The nine-minute ping meets the ended session, and a forced sign-out follows. The login
        // screen starts, the authentication error is toasted, the user token is cleared and the
        // dashboard finishes.
        follow(LoginActivity.class);
        assertEquals(dashboard.getString(R.string.error_authentication), lastToast());
        assertNull(state().user.getAuthToken());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void expiredOidcTokensAreRefreshedAtTheSignInService() throws Exception {
        // The AuthState from the OIDC sign-in is kept so its access token can be compared after
        // the refresh.
        LoginFragmentTest.oidcSignIn();
        AuthState signedIn = state().app.getAuthState();
        awaitPing();
        // The access token's lifetime passes: the stored state holds its expiry, now gone by.
        JsonObject stored = JsonParser.parseString(state().app.getOidcAuthState()).getAsJsonObject();
        // expires_at is in epoch milliseconds. Setting it one second in the past marks the stored
        // access token as expired without waiting, and writing the edited JSON back makes the app
        // read that expiry.
        stored.getAsJsonObject("mLastTokenResponse").addProperty("expires_at", System.currentTimeMillis() - 1000);
        state().app.setOidcAuthState(stored.toString());
        // The next ping comes at 45 % of the token's lifetime of an hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(27));
        awaitPing();

        // waitFor polls until the stored access token differs from the one at sign-in. The new
        // state must be authorized and expire in the future. No screen may be started, so the
        // refresh does not sign the user out.
        waitFor("fresh tokens", () -> !signedIn.getAccessToken().equals(state().app.getAuthState().getAccessToken()));
        AuthState refreshed = state().app.getAuthState();
        assertTrue(refreshed.isAuthorized());
        assertTrue(refreshed.getAccessTokenExpirationTime() > System.currentTimeMillis());
        assertNull(nextStarted());
    }

    @Test
    public void menuSignOutEndsTheSessionAndStopsThePhotoDownload() throws Exception {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        String token = state().user.getAuthToken();
        // Photos come from the district's HAC address: here one that answers the first photo after the sign-out.
        CountDownLatch signedOut = new CountDownLatch(1);
        AtomicInteger photoRequests = new AtomicInteger();
        // The handler counts requests and holds each one until signedOut is released, then answers
        // 404. The download therefore stays stuck in its first request while the sign-out runs.
        HttpServer photos = server(x -> {
            photoRequests.incrementAndGet();
            try {
                signedOut.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        try {
            // Pointing the HAC endpoint at the local server sends the photo requests there.
            state().app.setHacEndpoint("http://localhost:" + photos.getAddress().getPort());
            Thread download = startPhotoDownload();
            waitFor("the first photo request", () -> photoRequests.get() == 1);

            shadowOf(dashboard).clickMenuItem(R.id.menu_logout);
            follow(LoginActivity.class);
            // The latch is released only after the sign-out, so the held photo request finishes
            // then. No further request may follow, and the count must stay at 1.
            signedOut.countDown();
            assertTrue(dashboard.isFinishing());
            assertNull(state().user.getAuthToken());
            assertNull(state().user.getStudentId());
            // The old token getting 401 on the ping path shows the session was ended on the server
            // as well as in the app.
            waitFor("the session to end on the server", () -> hac("/HAC/admin/ping/" + token, token) == 401);
            // join waits up to 30 seconds for the worker. The request count is checked even if the
            // worker is still running.
            download.join(30000);
            assertEquals(1, photoRequests.get());
        } finally {
            // Stopping with delay 0 closes the server at once, and the finally block does this
            // even when an assertion fails.
            photos.stop(0);
        }
    }

    @Test
    public void unauthorizedAnswerToAScreenSignsOut() throws Exception {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        // The session is ended on the server after a ping, so the next screen request gets an
        // unauthorized answer.
        awaitPing();
        hac("/HAC/user/logout", state().user.getAuthToken());

        studentPicker(dashboard).setSelection(1, false); // the user picks Leo
        follow(LoginActivity.class);
        assertEquals(dashboard.getString(R.string.error_authentication), lastToast());
        assertNull(state().user.getAuthToken());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void otherStatusesGiveTheirMessageAndSignOutOrNot() throws Exception {
        // A bare activity gives the task a context and a place for the toasts.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // status is a one-element array, so the handler lambda reads the value each case sets
        // before the task runs.
        int[] status = new int[1];
        HttpServer hac = server(x -> {
            x.sendResponseHeaders(status[0], -1);
            x.close();
        });
        List<Boolean> signOuts = new ArrayList<>();
        // The receiver records EXTRA_NOTIFY_WEB_SERVICE from each local logout broadcast, using
        // true when the extra is absent.
        LocalBroadcastManager.getInstance(screen).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signOuts.add(intent.getBooleanExtra(LogoutBroadcastReceiver.EXTRA_NOTIFY_WEB_SERVICE, true));
            }
        }, LogoutBroadcastReceiver.createIntentFilter());
        try {
            state().app.setHacEndpoint("http://localhost:" + hac.getAddress().getPort());
            ((HomeApplication) RuntimeEnvironment.getApplication()).updateRestClientEndpoint();
            StudentRestAdapter students = state().students;
            // Each row pairs a status with its expected toast. 412 gives the authentication error;
            // 400, 403 and 500 give the fatal error; 503 gives the recoverable read error.
            int[][] cases = {{412, R.string.error_authentication}, {400, R.string.error_fatal}, {403, R.string.error_fatal},
                    {500, R.string.error_fatal}, {503, R.string.error_recoverableRead}};
            for (int[] c : cases) {
                status[0] = c[0];
                signOuts.clear();
                // The task calls the student detail endpoint in the background. NoResultsException
                // is checked, so it is rethrown unchecked from the override.
                new NetworkAwareAsyncTask<Void, Void, Void>(screen) {
                    @Override
                    protected Void doInBackgroundAndCatchError(Void... params) {
                        try {
                            students.getStudentDetail("100234");
                        } catch (NoResultsException e) {
                            throw new IllegalStateException(e);
                        }
                        return null;
                    }
                }.execute();
                awaitNetwork();
                assertEquals(screen.getString(c[1]), lastToast());
                // Each status except 503 must send exactly one logout broadcast with notify false,
                // and 503 must send none. For example, 412 must leave the list holding just false.
                assertEquals(c[0] + " signs out", c[0] == 503 ? List.of() : List.of(false), signOuts);
            }
        } finally {
            hac.stop(0);
        }
    }

    /** Runs the photo download the sign-in started on a worker thread, as the system runs it. */
    private static Thread startPhotoDownload() throws ReflectiveOperationException {
        Intent intent;
        do {
            // Started services are taken in order until the image download service appears,
            // skipping others the sign-in started. The image download service must already have
            // been started.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(ImageDownloadService.class.getName()));
        IntentService service = Robolectric.buildIntentService(ImageDownloadService.class, intent).create().get();
        // onHandleIntent is protected in IntentService, so it is reached by reflection. Calling it
        // on a new thread, as the service's own worker would, keeps the main looper free for the
        // sign-out.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // studentIds copies intent into an effectively final local so the lambda can capture it.
        Intent studentIds = intent;
        Thread worker = new Thread(() -> {
            try {
                onHandleIntent.invoke(service, studentIds);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        return worker;
    }

    /** Waits until the keep-alive thread of the screen in front has done what is due. */
    private static void awaitPing() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only live loopers of threads named SessionMaintainerThread are idled. With no such
            // thread, nothing happens.
            if (looper.getThread().getName().equals("SessionMaintainerThread") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Calls the HAC server with a session token, as another client of the session would. */
    private static int hac(String path, String token) {
        try {
            // The token goes in an OAuth Authorization header. Only the status code is read, and
            // I/O errors are rethrown unchecked.
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.HTTP_BASE + path).openConnection();
            connection.setRequestProperty("Authorization", "OAuth " + token);
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpServer server(HttpHandler handler) throws IOException {
        // Port 0 binds a free loopback port, read back through getAddress. A backlog of 0 uses the
        // system default. A null executor runs handlers on the server's own thread, so a blocked
        // handler holds up later requests.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.setExecutor(null);
        server.start();
        return server;
    }
}
