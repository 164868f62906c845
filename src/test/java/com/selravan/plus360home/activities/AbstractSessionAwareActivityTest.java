/*
 * Checks the shared chrome of signed-in screens against the in-process stub server: the student
 * spinner in the action bar, the navigation drawer and the overflow menu. Each test signs in
 * through AppDriver and waits for network work before reading views, since content arrives from
 * the server in the background. A spinner selection starts its screen only after layout, so
 * awaitStarted runs frames until an intent shows up. Tests that edit the server's JSON while it
 * runs put it back in a finally block, so later tests in the class see the original records.
 */
package com.selravan.plus360home.activities;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.frames;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.AttendanceActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.activities.student.PreferencesActivity;
import com.selravan.plus360home.beans.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AbstractSessionAwareActivityTest extends ServerTest {

    @Test
    public void choosingTheOtherStudentReopensTheDashboardForThem() {
        DashboardActivity ana = signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        Spinner spinner = studentSpinner(ana);
        // The signed-in account has two students; the dropdown view for row 1 is built straight
        // from the adapter so its texts and photo can be read without opening the spinner.
        assertEquals(2, spinner.getCount());
        View leoRow = spinner.getAdapter().getDropDownView(1, null, spinner);
        assertEquals(Arrays.asList("Leo Rivera", "Pine Hollow Middle", "Grade", "06", "Age", "11", "Cycle Day", "1", "Day Type", "A"),
                texts(leoRow));
        assertNotNull(((ImageView) leoRow.findViewById(R.id.studentPhoto)).getDrawable());

        // The selection reaches the spinner's listener only once it lays out, which the frames in
        // awaitStarted provide.
        spinner.setSelection(1, false);
        Intent intent = awaitStarted();
        assertEquals(DashboardActivity.class.getName(), intent.getComponent().getClassName());
        // getFlags is compared whole, so CLEAR_TOP must be the only flag set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        // The dashboard is rebuilt from that intent; its content loads in the background, so
        // waitFor polls its texts.
        DashboardActivity leo = AppDriver.start(DashboardActivity.class, intent).get();
        waitFor("Leo's dashboard", () -> AppDriver.texts(leo).containsAll(Arrays.asList("Math club", "Leo Rivera")));
        // This student's drawer has six rows, against twelve for the other student in the drawer
        // test below.
        assertEquals(Arrays.asList("Dashboard", "Calendar", "Classwork", "Attendance", "Schedule", "Notifications"), drawerRows(leo));
    }

    @Test
    public void studentWhoseHacIsOfflineGivesTheMessageAndSignsOut() {
        // A second account; selecting its row 1 student must send the app back to the login screen
        // with the unavailable message and finish the dashboard.
        DashboardActivity eva = signIn("78701", "rivera.gran", "hollow456").get();
        awaitNetwork();
        studentSpinner(eva).setSelection(1, false);

        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(eva.getString(R.string.common_applicationUnavailable), AppDriver.lastToast());
        assertTrue(eva.isFinishing());
    }

    @Test
    public void studentTheServerNoLongerFindsCountsAsOfflineAndSignsOut() {
        DashboardActivity ana = signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        // serverStudent in ServerTest reaches the running server the same way, through start().
        JsonObject students = StubServer.start().data().getAsJsonObject("students");
        // Removing the record makes the server stop finding this student; the removed element is
        // kept so the finally block can restore it for the remaining tests.
        JsonElement leo = students.remove("100235");
        try {
            studentSpinner(ana).setSelection(1, false);
            assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
            assertEquals(ana.getString(R.string.common_applicationUnavailable), AppDriver.lastToast());
        } finally {
            students.add("100235", leo);
        }
    }

    @Test
    public void drawerListsThePermittedScreensWithTheUnreadCountAndOpensThem() {
        DashboardActivity ana = signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        ListView rows = ana.findViewById(R.id.menu_list);
        // The notification is marked read on the server before the drawer opens, so a count of 1
        // in row 7 proves the drawer took the count from the server.
        setFirstNotificationStatus("R");
        try {
            // Clicking home opens the drawer; slideDrawer then runs its slide so the rows are laid
            // out.
            shadowOf(ana).clickMenuItem(android.R.id.home);
            slideDrawer(ana);
            // Opening the drawer syncs the unread count from the server in the background.
            waitFor("the synced unread count", () -> rows.getChildAt(7) != null
                    && Arrays.asList("Notifications", "1").equals(texts(rows.getChildAt(7))));
        } finally {
            // Restored in finally, so a timed-out wait does not leave the notification read for
            // other tests.
            setFirstNotificationStatus("U");
        }
        assertEquals(Arrays.asList("Dashboard", "Activities", "Attendance", "Calendar", "Classwork", "Fees", "Progress Reports",
                "Notifications", "Report Card", "Resources", "Schedule", "Transportation"), drawerRows(ana));
        // Row 2 is Attendance, and its counter is hidden.
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.counter).getVisibility());
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        assertEquals(AttendanceActivity.class.getName(), nextStarted().getComponent().getClassName());

        slideDrawer(ana);
        // The overflow items sit in the toolbar serving as the action bar, found by appcompat's
        // action_bar id.
        Menu menu = ((Toolbar) ana.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Preferences", "Terms of Use", "Log Out"), titles);
        // Each action starts one screen, and nextStarted takes the started intents one at a time.
        menu.performIdentifierAction(R.id.menu_preferences, 0);
        assertEquals(PreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_terms, 0);
        assertEquals(TermsAndConditionsActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_logout, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logging out also finishes the dashboard.
        assertTrue(ana.isFinishing());
    }

    /**
     * The one-element array carries the intent out of the lambda, since a lambda can only capture
     * effectively final locals.
     */
    private static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // Frames let the spinner lay out and report its new selection.
        waitFor("a screen to start", () -> {
            frames(16);
            return (started[0] = nextStarted()) != null;
        });
        return started[0];
    }

    /**
     * The spinner lives in the action bar's custom view, not in the activity's content layout.
     */
    private static Spinner studentSpinner(AbstractSessionAwareActivity activity) {
        return activity.getSupportActionBar().getCustomView().findViewById(R.id.spinner1);
    }

    /** Runs the frames of the drawer's slide, which the drawer advances when it is drawn. */
    private static void slideDrawer(Activity activity) {
        // Sixty rounds of frames(16), each followed by computeScroll, since the drawer's scroller
        // moves only when computeScroll is called.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 60; i++) {
            frames(16);
            drawer.computeScroll();
        }
    }

    /**
     * Names are read from the adapter's NavigationItem objects rather than row views, so rows not
     * yet laid out are counted too.
     */
    private static List<String> drawerRows(Activity activity) {
        ListView rows = activity.findViewById(R.id.menu_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(activity.getString(((NavigationItem) rows.getItemAtPosition(i)).getTextResourceId()));
        }
        return names;
    }

    /** Another device reads (or unreads) the parent's first notification. */
    private static void setFirstNotificationStatus(String status) {
        StubServer server = StubServer.start();
        // The edit is made holding the server's monitor, as the app's background sync may read
        // this same data on another thread.
        synchronized (server) {
            server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("notifications").get(0).getAsJsonObject()
                    .addProperty("status", status);
        }
    }
}
