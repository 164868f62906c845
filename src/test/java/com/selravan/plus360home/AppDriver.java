package com.selravan.plus360home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.TermsAndConditionsActivity;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.activities.district.SelectDistrictActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByZipActivity;
import com.selravan.plus360home.activities.launcher.LauncherActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.service.gcm.GcmRegistrationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does under Robolectric: starts screens the app starts, taps, types, and waits
 * for the work the app does on background threads.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    /** The intent of the next screen the app started, from any context, or null. */
    public static Intent nextStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts, which must be of the given class, and shows it. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> activityClass) {
        Intent[] started = new Intent[1];
        waitFor("a screen to start", () -> (started[0] = nextStarted()) != null);
        Intent intent = started[0];
        if (!intent.getComponent().getClassName().equals(activityClass.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + activityClass.getName());
        }
        return start(activityClass, intent);
    }

    /** Runs the main looper until the condition holds, letting background tasks finish meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the progress dialog of the app's network tasks is closed. */
    public static void awaitNetwork() {
        waitFor("the network task", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Today, or the day the given number of days away. */
    public static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to tap", view);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String lastToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views in a view, such as a list row, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** Lets the given time pass on the main looper, running what falls due, as frames and delays do. */
    public static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Goes from the launcher of a fresh install to the dashboard as a user does: accepts the terms,
     * finds the district by its zip code, chooses it and signs in with a password.
     */
    public static ActivityController<DashboardActivity> signIn(String zipCode, String userName, String password) {
        Activity login = loginScreen(zipCode);
        type(login, R.id.username, userName);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return follow(DashboardActivity.class);
    }

    /** From the launcher of a fresh install to the login screen of the district of a zip code, as a user goes. */
    public static LoginActivity loginScreen(String zipCode) {
        ActivityController<LauncherActivity> launcher = start(LauncherActivity.class, null);
        runStartedService(GcmRegistrationService.class);
        ActivityController<TermsAndConditionsActivity> terms = follow(TermsAndConditionsActivity.class);
        click(terms.get(), R.id.accept);
        shadowOf(launcher.get()).receiveResult(terms.getIntent(), Activity.RESULT_OK, new Intent());
        launcher.pause().resume();
        click(follow(SelectDistrictActivity.class).get(), R.id.selectDistrictByZipCode);
        Activity search = follow(SelectDistrictByZipActivity.class).get();
        type(search, R.id.zipCode, zipCode);
        click(search, R.id.search);
        ((ListView) follow(DistrictListActivity.class).get().findViewById(R.id.list)).performItemClick(null, 0, 0);
        LoginActivity login = follow(LoginActivity.class).get();
        waitFor("the sign-in methods", () -> login.findViewById(R.id.standardLogin).isShown()
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return login;
    }

    /** Runs the next service the app started, the way the system would. */
    public static void runStartedService(Class<? extends IntentService> service) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
        idle();
    }
}
