/*
 * Tests the preferences screen against the stub server: alert thresholds, delivery choices,
 * attendance codes, email addresses, the remember-username switch and the version labels. Edits go
 * through the screen's dialogs and are checked either by reading what the server stored or by
 * reopening the screen. Saves run on a looper thread named PreferencesFragmentSaveThread, so
 * elapse advances the shadowed clock and idles that looper explicitly. The timing test shows a
 * save goes out between 2 and 2.5 seconds after the latest edit, with each new edit restarting the
 * wait, or as soon as the screen stops.
 */
package com.selravan.plus360home.fragments.student;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.idle;
import static com.selravan.plus360home.AppDriver.lastToast;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.type;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.activities.student.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PreferencesFragmentTest extends ServerTest {

    /**
     * Id of the student whose stored alert settings the alert helper reads.
     */
    private static final String ANA = "100234";

    @Test
    public void alertChangesAreSavedAndReadBack() {
        DashboardActivity dashboard = AppDriver.signIn("78701", "parent", "hollow123").get();
        ActivityController<PreferencesActivity> prefs = open(dashboard);
        assertTrue(texts(prefs.get()).containsAll(Arrays.asList("Pine Hollow ISD", "Classes", "Course average",
                "Assignment score", "65", "Discipline", "Attendance", "Other", "Report Cards", "Email and Push")));
        // The low threshold is set through its dialog's positive button.
        save(edit(prefs.get().findViewById(R.id.thresholdLow)), "55");
        ((Spinner) row(prefs.get(), "Discipline").findViewById(R.id.spinner1)).setSelection(3);
        // The attendance codes dialog is a list; choosing item 2 and confirming makes the link
        // read "All" when the screen is reopened.
        AlertDialog codes = edit(row(prefs.get(), "Attendance").findViewById(R.id.codeLink));
        codes.getListView().performItemClick(null, 2, 2);
        codes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 2500 ms covers the save delay, so the server holds all three changes.
        elapse(2500);
        assertEquals(55, alert("CourseAverage").get("thresholdLow").getAsInt());

        // The screen is fully destroyed so the reopened one is built from server data.
        prefs.pause().stop().destroy();
        Activity again = open(dashboard).get();
        assertEquals("55", ((TextView) again.findViewById(R.id.thresholdLow)).getText().toString());
        // Spinner index 3 reads back as "Email and Push".
        assertEquals("Email and Push", ((Spinner) row(again, "Discipline").findViewById(R.id.spinner1)).getSelectedItem());
        assertEquals("All", ((TextView) row(again, "Attendance").findViewById(R.id.codeLink)).getText().toString());
    }

    @Test
    public void thresholdIsCheckedAndSavesWaitForTheLastChangeOrLeaving() {
        ActivityController<PreferencesActivity> prefs = open(AppDriver.signIn("78701", "parent", "hollow123").get());
        AlertDialog dialog = edit(prefs.get().findViewById(R.id.thresholdHigh));
        int toasts = ShadowToast.shownToastCount();
        // Each input is rejected: above 100, negative, a decimal, and empty. Each keeps the dialog
        // open.
        for (String wrong : new String[] {"101", "-1", "7.5", ""}) {
            save(dialog, wrong);
            assertTrue(dialog.isShowing());
        }
        // Exactly one toast per rejected input.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertEquals("Please enter a number from 0 to 100.", lastToast());
        save(dialog, "90");
        assertFalse(dialog.isShowing());

        // Timing trace: the high value is saved at 0 ms and the low one edited at 2000 ms. At 4000
        // ms the server still has the old high of 100, because the low edit restarted the wait. At
        // 4500 ms, 2500 ms after the last edit, both values have arrived.
        elapse(2000);
        save(edit(prefs.get().findViewById(R.id.thresholdLow)), "0");
        elapse(2000);
        assertEquals(100, alert("CourseAverage").get("thresholdHigh").getAsInt());
        elapse(500);
        assertEquals(90, alert("CourseAverage").get("thresholdHigh").getAsInt());
        assertEquals(0, alert("CourseAverage").get("thresholdLow").getAsInt());

        save(edit(prefs.get().findViewById(R.id.thresholdLow)), "50");
        // Stopping the screen without waiting still sends the pending 50; waitFor polls because
        // the send happens off the main thread.
        prefs.pause().stop();
        waitFor("the save on leaving", () -> alert("CourseAverage").get("thresholdLow").getAsInt() == 50);
    }

    @Test
    public void emailAddressesAreCheckedEditableAsPermittedAndTheFirstOffersEmailTypes() {
        DashboardActivity dashboard = AppDriver.signIn("78701", "parent", "hollow123").get();
        ActivityController<PreferencesActivity> prefs = open(dashboard);
        AlertDialog dialog = edit(prefs.get().findViewById(R.id.email));
        // An address without a dot after the domain is rejected and the dialog stays open.
        save(dialog, "mom@example");
        assertTrue(dialog.isShowing());
        assertEquals("Please enter a valid email address.", lastToast());
        save(dialog, "mom@example.com");
        // The additional row is found by its current text, then the same view is edited twice, so
        // the later address replaces the earlier one in a single entry.
        View additional = row(prefs.get(), "grandma@example.com").findViewById(R.id.email);
        save(edit(additional), "nana@example.com");
        save(edit(additional), "nan@example.com");
        elapse(2500);
        JsonObject saved = StubServer.start().alertThreshold(ANA);
        assertEquals("mom@example.com", saved.get("emailAddress").getAsString());
        // Additional addresses are stored as a JSON array, here holding one element.
        assertEquals("[\"nan@example.com\"]", saved.get("additionalEmailAddress").toString());
        prefs.pause().stop().destroy();

        ((Spinner) dashboard.findViewById(R.id.spinner1)).setSelection(1, false);
        // Choosing the second student in the dashboard spinner starts a new dashboard, which
        // follow picks up.
        prefs = open(follow(DashboardActivity.class).get());
        // For this student the additional address cannot be edited.
        assertFalse(row(prefs.get(), "leo.dad@example.com").findViewById(R.id.email).isEnabled());
        Spinner reportCards = row(prefs.get(), "Report Cards").findViewById(R.id.spinner1);
        // Without a primary email only 2 delivery options are offered; once one is saved there are
        // 4, and the "Push" selection is kept.
        assertEquals(2, reportCards.getCount());
        save(edit(prefs.get().findViewById(R.id.email)), "leo.mom@example.com");
        assertEquals(4, reportCards.getCount());
        assertEquals("Push", reportCards.getSelectedItem());
        elapse(2500);
        // The address is saved under the second student's id.
        assertEquals("leo.mom@example.com", StubServer.start().alertThreshold("100235").get("emailAddress").getAsString());
    }

    @Test
    public void userNameIsRememberedOnlyWhenChosenAndVersionsAreShown() {
        ActivityController<PreferencesActivity> prefs = open(AppDriver.signIn("78701", "parent", "hollow123").get());
        List<String> shown = texts(prefs.get());
        // Each version value is the text right after its label in screen order.
        assertEquals("1.0", shown.get(shown.indexOf("App Version") + 1));
        assertEquals("3.2.1", shown.get(shown.indexOf("Server Version") + 1));
        // Turning the switch on makes the username field prefilled after logout.
        row(prefs.get(), "Save username").findViewById(R.id.value).performClick();
        Activity login = logOut(prefs.get());
        assertEquals("parent", ((TextView) login.findViewById(R.id.username)).getText().toString());

        type(login, R.id.password, "hollow123");
        click(login, R.id.login);
        prefs = open(follow(DashboardActivity.class).get());
        // A second tap turns it off, and logout then leaves the field empty.
        row(prefs.get(), "Save username").findViewById(R.id.value).performClick();
        login = logOut(prefs.get());
        assertEquals("", ((TextView) login.findViewById(R.id.username)).getText().toString());
    }

    private static Activity logOut(Activity from) {
        shadowOf(from).clickMenuItem(R.id.menu_logout);
        Activity login = follow(LoginActivity.class).get();
        // Waits until the standard sign-in form is shown before the caller reads its fields.
        waitFor("the sign-in form", () -> login.findViewById(R.id.standardLogin).isShown());
        return login;
    }

    private static ActivityController<PreferencesActivity> open(Activity from) {
        shadowOf(from).clickMenuItem(R.id.menu_preferences);
        ActivityController<PreferencesActivity> prefs = follow(PreferencesActivity.class);
        // Awaiting the network makes the screen's fields hold server values before tests read
        // them.
        awaitNetwork();
        return prefs;
    }

    /** Taps a button that opens an edit dialog, and returns the dialog. */
    private static AlertDialog edit(View button) {
        button.performClick();
        // Idling lets the dialog show before getLatestDialog reads it.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void save(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.editText1)).setText(text);
        // Idling after the tap lets validation run, showing a toast or dismissing the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets time pass, and the save thread run what is due by then. */
    private static void elapse(long millis) {
        // Moving the clock alone does not run the background thread's tasks, so its looper is
        // idled to run what is now due. The final idle lets the main thread handle anything those
        // tasks posted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The isAlive check skips loopers whose thread has ended.
            if (looper.getThread().getName().equals("PreferencesFragmentSaveThread") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        idle();
    }

    /** The preference row labelled so. */
    private static View row(Activity prefs, String label) {
        // Only direct children of the container count as rows; a row matches if any TextView
        // inside it, at any depth, shows exactly the label.
        ViewGroup container = prefs.findViewById(R.id.preferencesContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup && shows(container.getChildAt(i), label)) {
                return container.getChildAt(i);
            }
        }
        // Throwing makes a missing label fail with its name rather than a later null dereference.
        throw new AssertionError("no row " + label);
    }

    private static boolean shows(View view, String text) {
        // Any TextView, including buttons and edit fields, matches on its own text and is not
        // searched further.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject alert(String type) {
        // Each call fetches the server's current state. It returns null when no alert has that
        // type, and callers would then fail on the next dereference.
        for (JsonElement a : StubServer.start().alertThreshold(ANA).getAsJsonArray("alerts")) {
            if (a.getAsJsonObject().get("alertType").getAsString().equals(type)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }
}
