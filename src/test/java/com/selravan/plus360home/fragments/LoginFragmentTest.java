/*
 * Drives the login screen from a chosen district through to the dashboard, and checks what the app
 * has stored along the way. state() has the application's injector fill a State holder, so the
 * assertions read the same preference facades, district table and REST adapter the app uses.
 * oidcSignIn acts as the browser. It takes AppAuth's authorization intent, fetches the page over
 * HTTP without following redirects, and passes the redirect back through AppAuth's receiver
 * activity, so the code exchange runs for real. oidcSignIn, studentPicker and state are public
 * static, so any test can call them.
 */
package com.selravan.plus360home.fragments;

import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.idle;
import static com.selravan.plus360home.AppDriver.lastToast;
import static com.selravan.plus360home.AppDriver.loginScreen;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.runStartedService;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.type;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.inject.Inject;
import com.selravan.plus360home.HomeApplication;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.database.app.DistrictDao;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.rest.StudentRestAdapter;
import com.selravan.plus360home.service.imagedownload.ImageDownloadService;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

/** Signing in: the login screen's methods, the password and OpenID Connect logins, and what follows each login. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves the sign-in stand-in in this JVM
public class LoginFragmentTest extends ServerTest {

    /**
     * District code passed to loginScreen by the tests that offer OpenID Connect and reach the
     * account type question.
     */
    private static final String LAKESHORE = "94105";

    @Test
    public void oidcDistrictAsksParentOrStudentThenShowsItsProviders() {
        LoginActivity login = loginScreen(LAKESHORE);
        // The positive answer picks the student account, as the STUDENT user type stored below
        // shows.
        answerAccountType(AlertDialog.BUTTON_POSITIVE);

        assertEquals("STUDENT", state().user.getUserType());
        // With OpenID Connect offered, the provider selection is shown in place of the password
        // form.
        assertTrue(login.findViewById(R.id.authenticationSelection).isShown());
        assertFalse(login.findViewById(R.id.standardLogin).isShown());
        assertTrue(texts(login).contains("Lakeshore Sign-In"));
    }

    @Test
    public void severalSignInMethodsWithoutOidcGiveThePasswordForm() {
        // Edits the server's data for the district at index 1 in place, and the login screen then
        // reads the edited data.
        JsonObject district = StubServer.start().data().getAsJsonArray("districts").get(1).getAsJsonObject();
        JsonArray methods = district.getAsJsonArray("authConfigs");
        JsonArray legacyOnly = new JsonArray();
        legacyOnly.add(methods.get(0));
        // The first method is added twice, so the district still lists more than one method while
        // none of them is OpenID Connect.
        legacyOnly.add(methods.get(0));
        district.add("authConfigs", legacyOnly);
        try {
            assertTrue(loginScreen(LAKESHORE).findViewById(R.id.standardLogin).isShown());
        } finally {
            // Puts the original methods back, since the same server data serves the rest of this
            // class.
            district.add("authConfigs", methods);
        }
    }

    @Test
    public void passwordSignInOpensTheDashboardWithTheStudentPicker() {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        Spinner picker = studentPicker(dashboard);

        // The signed-in parent has two students in the picker.
        assertEquals(2, picker.getCount());
        // The picker opens shortly after the students are loaded in the background.
        waitFor("the student picker to open", () -> {
            // Each poll moves the main looper 50 ms forward, so delayed posts such as the picker
            // opening get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ShadowListPopupWindow.getLatestListPopupWindow() != null
                    && ShadowListPopupWindow.getLatestListPopupWindow().isShowing();
        });
        // Sign-in stores the first student's id as the selected student.
        assertEquals("100234", state().user.getStudentId());
    }

    @Test
    public void passwordFormRejectsEmptyFieldsAndWrongPassword() {
        LoginActivity login = loginScreen("78701");
        // The empty-field checks run before any request, so each toast can be read right after the
        // click.
        click(login, R.id.login);
        assertEquals(login.getString(R.string.LoginFragment_usernameField_required), lastToast());
        type(login, R.id.username, "parent");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.LoginFragment_passwordField_required), lastToast());

        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // The wrong password is rejected by the server, so the toast is polled until it arrives.
        waitFor("the answer", () -> login.getString(R.string.LoginFragment_error_invalidCredentials).equals(lastToast()));
        // A rejected password clears both fields, so the summed length is 0.
        assertEquals(0, ((TextView) login.findViewById(R.id.username)).length() + ((TextView) login.findViewById(R.id.password)).length());
        assertNull(nextStarted());
    }

    @Test
    public void offlineDistrictGivesItsMessage() {
        // This district's sign-in is answered with the district-disabled message.
        LoginActivity login = loginScreen("80202");
        type(login, R.id.username, "quarry");
        type(login, R.id.password, "quarry123");
        click(login, R.id.login);
        waitFor("the answer", () -> login.getString(R.string.LoginFragment_error_districtDisabled).equals(lastToast()));
        assertNull(nextStarted());
        // A refused sign-in stores no auth token.
        assertNull(state().user.getAuthToken());
    }

    @Test
    public void oidcSignInExchangesTheCodeAndOpensTheDashboard() throws Exception {
        ActivityController<DashboardActivity> dashboard = oidcSignIn();

        // The dashboard shows the name of the student signed in through OpenID Connect.
        assertTrue(texts(dashboard.get()).contains("Mia Chen"));
        // AppAuth's state, stored in the app preferences, is authorized after the code exchange.
        assertTrue(state().app.getAuthState().isAuthorized());
    }

    @Test
    public void loginScreenOffersAnotherMethodAnotherDistrictAndPasswordHelp() {
        LoginActivity login = loginScreen(LAKESHORE);
        answerAccountType(AlertDialog.BUTTON_NEUTRAL);
        ListView providers = login.findViewById(android.R.id.list);
        // With the neutral answer the provider list appears, and its first entry leads to the
        // password form.
        providers.getAdapter().getView(0, null, providers).performClick();
        assertTrue(login.findViewById(R.id.standardLogin).isShown());

        click(login, R.id.forgotPassword);
        // Forgot password shows a dialog with the help message, and its positive button closes it.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.ForgotPasswordDialogFragment_message), shadowOf(help).getMessage());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        click(login, R.id.selectNewLoginType);
        // Choosing another login type asks the account type again and returns to provider
        // selection.
        answerAccountType(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(login.findViewById(R.id.authenticationSelection).isShown());

        // Choosing a new district opens the district chooser, finishes the login screen and clears
        // the stored district id.
        click(login, R.id.selectNewDistrict);
        assertEquals(SelectDistrictActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertNull(state().app.getDistrictId());
    }

    @Test
    public void afterSignInThePushTokenColoursAndPhotosAreRefreshed() {
        LoginActivity login = loginScreen("78701");
        // The district changes its colours and timeout after it was chosen (each test class starts the server afresh).
        JsonObject district = StubServer.start().data().getAsJsonArray("districts").get(0).getAsJsonObject();
        district.addProperty("bannerColor", "#2E7D32");
        district.addProperty("timeoutMinutes", 45);
        type(login, R.id.username, "parent");
        type(login, R.id.password, "hollow123");
        click(login, R.id.login);
        DashboardActivity dashboard = follow(DashboardActivity.class).get();
        // Robolectric records started services without running them, so runStartedService runs the
        // image download for the student photos.
        runStartedService(ImageDownloadService.class);

        // The push token the app stored must reach the server registered under the signed-in user
        // name.
        String pushToken = state().app.getGcmToken();
        waitFor("the push token", () -> StubServer.start().pushTokens().stream().anyMatch(
                t -> t.get("token").getAsString().equals(pushToken) && t.get("userName").getAsString().equals("parent")));
        // The colour and timeout changed on the server after the district was chosen are read back
        // from the app's stores, so the sign-in refreshed them.
        assertEquals("#2E7D32", state().app.getBannerColor());
        assertEquals(45, state().districts.getDistrict(state().app.getDistrictId()).getTimeoutInMinutes());
        Spinner picker = studentPicker(dashboard);
        // Drop-down position 1 is the second student, whose photo becomes a BitmapDrawable once
        // downloaded.
        ImageView photo = picker.getAdapter().getDropDownView(1, null, picker).findViewById(R.id.studentPhoto);
        waitFor("Leo's photo", () -> photo.getDrawable() instanceof BitmapDrawable);
    }

    /** Signs in through the sign-in stand-in, playing the browser, and returns the dashboard it opens. */
    public static ActivityController<DashboardActivity> oidcSignIn() throws Exception {
        LoginActivity login = loginScreen(LAKESHORE);
        answerAccountType(AlertDialog.BUTTON_NEUTRAL);
        // Without a package that can handle browsable links, AppAuth has no browser to open the
        // authorization page.
        installBrowser();
        ListView providers = login.findViewById(android.R.id.list);
        // Provider 1 is the OpenID Connect provider.
        providers.getAdapter().getView(1, null, providers).performClick();

        // A one-element array lets the lambda keep the intent it polls for.
        Intent[] request = new Intent[1];
        waitFor("the authorization request", () -> (request[0] = nextStarted()) != null);
        ActivityController<AuthorizationManagementActivity> auth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, request[0]).setup();
        HttpURLConnection page = (HttpURLConnection) new URL(nextStarted().getDataString()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        // The Location header goes to AppAuth's receiver activity, which forwards it as a new
        // intent to the management activity.
        Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).setup();
        // Delivering that intent and pausing and resuming lets the management activity finish with
        // a result.
        auth.newIntent(nextStarted()).pause().resume();
        ShadowActivity shadowAuth = shadowOf(auth.get());
        // The result reaches the login screen as a startActivityForResult answer, which starts the
        // token exchange and then the dashboard.
        shadowOf(login).receiveResult(request[0], shadowAuth.getResultCode(), shadowAuth.getResultIntent());
        return follow(DashboardActivity.class);
    }

    /**
     * Polls until a view with the picker's id exists, then returns it.
     */
    public static Spinner studentPicker(Activity screen) {
        waitFor("the student picker", () -> screen.findViewById(R.id.spinner1) != null);
        return screen.findViewById(R.id.spinner1);
    }

    private static void answerAccountType(int button) {
        // The question follows the sign-in methods, which may still be loading.
        waitFor("the account type question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Account Type".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(button).performClick();
        // idle runs the work the click posted, so the screen shows the answer by the time this
        // returns.
        idle();
    }

    /** A browser on the device, as AppAuth looks for one. */
    private static void installBrowser() {
        // Builds a package with one signature and an activity that handles VIEW for browsable http
        // and https URIs, then installs it in Robolectric's package manager.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("00")};
        ComponentName activity = new ComponentName(browser.packageName, browser.packageName + ".Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(browser);
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }

    /** The app's own stores, read as the app reads them. */
    public static State state() {
        // Each call injects a new holder, so every read goes through the app's own stores at that
        // moment.
        State state = new State();
        ((HomeApplication) RuntimeEnvironment.getApplication()).inject(state);
        return state;
    }

    /**
     * These fields are filled by the application's injector, and their types must be bindings it
     * knows.
     */
    public static class State {
        @Inject public AppPreferenceFacade app;
        @Inject public UserPreferenceFacade user;
        @Inject DistrictDao districts;
        @Inject public StudentRestAdapter students;
    }
}
