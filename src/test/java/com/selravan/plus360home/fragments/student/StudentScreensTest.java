/*
 * Covers the student screens reached from the dashboard drawer: activities, fees, progress
 * reports, report cards, resources, schedule and transportation. Each test opens a screen through
 * the drawer, waits for the network, and compares the visible texts of the list rows with the stub
 * server's fixture data. rows renders each adapter position into a fresh view and collects the
 * visible non-empty texts depth first, adding a section header wherever a sticky-header list's
 * header id changes. Fixture arrays are swapped through serve, which holds the StubServer's
 * monitor. Tests that alter data restore it, and several static helpers are shared with
 * ClassworkTest.
 */
package com.selravan.plus360home.fragments.student;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.ActivitiesActivity;
import com.selravan.plus360home.activities.student.FeesActivity;
import com.selravan.plus360home.activities.student.ProgressReportActivity;
import com.selravan.plus360home.activities.student.ReportCardActivity;
import com.selravan.plus360home.activities.student.ResourcesActivity;
import com.selravan.plus360home.activities.student.ScheduleTodayActivity;
import com.selravan.plus360home.activities.student.TransportationActivity;
import com.selravan.plus360home.adapters.ScheduleTodayAdapter;
import com.selravan.plus360home.beans.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest extends ServerTest {

    /**
     * Seconds-precision timestamps with a "+hh:mm" offset, the form the schedule's start and end
     * times are written in.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    @Test
    public void activitiesShowStatusAndSponsorWhoseAddressStartsAnEmail() {
        ListView list = open(signIn(), R.string.nav_activities, ActivitiesActivity.class).get().findViewById(R.id.list);
        assertEquals(List.of("Chess Club", "Active", "Contact staff", "Ms. Lee", "Robotics", "Active", "Contact staff", "Mr. Grant",
                "Drama Club", "Inactive", "Contact staff", "Ms. Novak"), rows(list));
        // Renders row 2, the third activity, and clicks its staff field, which starts a mailto
        // intent.
        list.getAdapter().getView(2, null, list).findViewById(R.id.staff).performClick();
        assertMail("novak@pinehollow.example", AppDriver.nextStarted());
    }

    @Test
    public void feesShowEachAmountInItsColourAndTheTotal() {
        ListView list = open(signIn(), R.string.nav_fees, FeesActivity.class).get().findViewById(R.id.feeList);
        // The total is the sum of the amounts: 12.50 + 45.00 - 20.00 = 37.50.
        assertEquals(List.of("Balance", "Total: $37.50", "Lab fee", day(-20, "MM/dd/yy"), "$12.50", "Yearbook", day(-5, "MM/dd/yy"), "$45.00",
                "Payment", day(-2, "MM/dd/yy"), "-$20.00"), rows(list));
        // Position 1 is a charge and is shown in red; position 3 is a payment and is shown in
        // green.
        assertEquals(list.getContext().getColor(R.color.red), amountColour(list, 1));
        assertEquals(list.getContext().getColor(R.color.green), amountColour(list, 3));
    }

    @Test
    public void progressReportsShowASectionPerReportDate() {
        List<String> rows = rows(open(signIn(), R.string.nav_ipr, ProgressReportActivity.class).get().findViewById(R.id.list));
        assertEquals(List.of("Progress Report " + day(-30, "MM/dd/yyyy"), "Algebra I", "ALG1-03", "Mr. Ruiz", "Avg", "92", "Comment", "Good effort"),
                rows.subList(0, 8));
        // Texts 15 and 16 begin the second report section, dated 75 days back.
        assertEquals(List.of("Progress Report " + day(-75, "MM/dd/yyyy"), "Biology"), rows.subList(15, 17));
    }

    @Test
    public void reportCardShowsASectionPerMarkingPeriod() {
        List<String> rows = rows(open(signIn(), R.string.nav_grades, ReportCardActivity.class).get().findViewById(R.id.gradeList));
        assertEquals(List.of("MP1", "Algebra I", "ALG1-03", "Mr. Ruiz", "MP1", "90", "C1", "Works hard", "English 9", "ENG9-01", "Ms. Park",
                "MP1", "87", "MP2", "Algebra I"), rows.subList(0, 15));
    }

    @Test
    public void resourcesOpenTheTappedLink() {
        ListView list = open(signIn(), R.string.nav_resources, ResourcesActivity.class).get().findViewById(R.id.resourceList);
        assertEquals(List.of("Lunch menu", "High school handbook", "Bus routes"), rows(list));
        list.performItemClick(null, 1, 1);
        Intent link = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org/pine-hollow/high/handbook", link.getDataString());
        list.performItemClick(null, 2, 2);
        assertEquals("https://example.org/pine-hollow/bus", AppDriver.nextStarted().getDataString());
    }

    @Test
    public void scheduleShowsTodayThenTheYearByMarkingPeriod() {
        Activity schedule = open(signIn(), R.string.nav_schedule, ScheduleTodayActivity.class).get();
        StickyListHeadersListView list = schedule.findViewById(R.id.sticky_list);
        // The first header is today's abbreviated weekday in the default locale, upper-cased.
        assertEquals(List.of(new SimpleDateFormat("EEE").format(new Date()).toUpperCase(), "01", "Algebra I - ALG1-03", "8:00 AM - 8:50 AM",
                "Room 204", "Pine Hollow High", "A, B", "Mr. Ruiz", "02"), rows(list).subList(0, 9));

        AppDriver.click(schedule, R.id.year_button);
        awaitNetwork();
        LocalDate today = LocalDate.now();
        // The school year label starts in July: a month before July gives the previous calendar
        // year, so in month 3 of year Y the label is "(Y-1)-Y".
        int year = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
        List<String> rows = rows(list);
        assertEquals(List.of("MP1", year + "-" + (year + 1), "01", "Algebra I - ALG1-03", "Room 204"), rows.subList(0, 5));
        // Keeping only marking-period headers and two-digit period numbers shows which periods
        // fall in each marking period.
        assertEquals(List.of("MP1", "01", "02", "04", "MP2", "01", "02", "04", "MP3", "03", "04", "MP4", "03", "04"),
                rows.stream().filter(t -> t.matches("MP\\d|0\\d")).collect(Collectors.toList()));
    }

    @Test
    public void transportationGroupsTripsByDirectionAndDays() {
        assertEquals(List.of("Trips from school", "M, T, W, R, F", "3:40 PM", "Bus - Bus 42", "Oak St & 5th",
                "Trips from school", "W", "1:10 PM", "Shuttle - Bus 7", "Pine Hollow Library",
                "Trips to school", "M, T, W, R, F", "7:05 AM", "Bus - Bus 42", "Oak St & 5th"),
                rows(open(signIn(), R.string.nav_transportation, TransportationActivity.class).get().findViewById(R.id.tripList)));
    }

    @Test
    public void emptyAnswersShowARetryViewAndListsReloadOnReturn() {
        JsonObject ana = serverStudent("100234");
        JsonObject district = StubServer.start().data().getAsJsonArray("districts").get(0).getAsJsonObject();
        // Each entry holds the drawer label, the screen class, the list view id, the JSON object
        // owning the data, and the key of the array that screen shows. Resources are read from the
        // district rather than the student.
        Object[][] screens = {{R.string.nav_activities, ActivitiesActivity.class, R.id.list, ana, "activities"},
            {R.string.nav_fees, FeesActivity.class, R.id.feeList, ana, "fees"}, {R.string.nav_ipr, ProgressReportActivity.class, R.id.list, ana, "ipr"},
            {R.string.nav_grades, ReportCardActivity.class, R.id.gradeList, ana, "rc"},
            {R.string.nav_resources, ResourcesActivity.class, R.id.resourceList, district, "links"},
            {R.string.nav_schedule, ScheduleTodayActivity.class, R.id.sticky_list, ana, "schedule"},
            {R.string.nav_transportation, TransportationActivity.class, R.id.tripList, ana, "trips"}};
        Activity dashboard = signIn();
        for (Object[] screen : screens) {
            JsonObject owner = (JsonObject) screen[3];
            String key = (String) screen[4];
            // The screen starts with an empty array, while the original is kept in items.
            JsonArray items = serve(owner, key, new JsonArray());
            ActivityController<? extends Activity> controller = open(dashboard, (int) screen[0], (Class<? extends Activity>) screen[1]);
            View list = controller.get().findViewById((int) screen[2]);
            View empty = controller.get().findViewById(R.id.empty);
            // For sticky-header lists, visibility is checked on the wrapped inner ListView.
            View rowsShown = list instanceof StickyListHeadersListView ? ((StickyListHeadersListView) list).getWrappedList() : list;
            assertTrue(key, empty.isShown() && !rowsShown.isShown());

            JsonArray first = new JsonArray();
            first.add(items.get(0));
            serve(owner, key, first);
            // Tapping the empty view retries the load, now with one item.
            empty.performClick();
            awaitNetwork();
            int shown = rows(list).size();
            assertTrue(key, !empty.isShown() && shown > 0);

            serve(owner, key, items);
            // Pausing and resuming reloads with the full array, so more rows appear.
            controller.pause().resume();
            awaitNetwork();
            assertTrue(key, rows(list).size() > shown);

            // An empty answer on reload brings the retry view back. The data is restored before
            // the assertion, so the next screen and later tests start from the original array.
            serve(owner, key, new JsonArray());
            controller.pause().resume();
            awaitNetwork();
            serve(owner, key, items);
            assertTrue(key, empty.isShown() && !rowsShown.isShown());
        }
    }

    @Test
    public void leavingWhileAListLoadsClosesItsProgressDialog() {
        Activity dashboard = signIn();
        ActivityController<FeesActivity> fees;
        // The server answers no request while the test holds it.
        synchronized (StubServer.start()) {
            tapDrawerRow(dashboard, R.string.nav_fees);
            fees = follow(FeesActivity.class);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            fees.pause().stop();
        }
        // Once the lock is released the pending request completes; restarting then reloads, and
        // the list shows "Lab fee" as its third text.
        awaitNetwork();
        fees.restart().resume();
        awaitNetwork();
        assertEquals("Lab fee", rows(fees.get().findViewById(R.id.feeList)).get(2));
    }

    @Test
    public void scheduleHighlightMovesToTheNextPeriodWhenTheCurrentOneEnds() {
        Activity dashboard = signIn();
        JsonObject ana = serverStudent("100234");
        // A deep copy keeps the fixture's own array unchanged until serve swaps the copy in, and
        // had restores the original in finally.
        JsonArray periods = ana.getAsJsonArray("schedule").deepCopy();
        ZonedDateTime now = ZonedDateTime.now().withNano(0);
        // The first period began a minute ago and ends 6 seconds from now; the next two last an
        // hour each.
        ZonedDateTime[] bounds = {now.minusMinutes(1), now.plusSeconds(6), now.plusHours(1), now.plusHours(2)};
        // Only the first three periods are rewritten; any others keep their times.
        for (int i = 0; i < 3; i++) {
            periods.get(i).getAsJsonObject().addProperty("startTime", bounds[i].format(ISO));
            periods.get(i).getAsJsonObject().addProperty("endTime", bounds[i + 1].format(ISO));
        }
        JsonArray had = serve(ana, "schedule", periods);
        try {
            StickyListHeadersListView list = open(dashboard, R.string.nav_schedule, ScheduleTodayActivity.class).get().findViewById(R.id.sticky_list);
            ScheduleTodayAdapter today = (ScheduleTodayAdapter) list.getAdapter();
            ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
            assertEquals(0, today.getSelectedPosition());
            ShadowAlarmManager.ScheduledAlarm end = alarms.peekNextScheduledAlarm();
            // The app schedules an alarm at the end of the current period, and its PendingIntent
            // must be immutable.
            assertEquals(bounds[1].toInstant().toEpochMilli(), end.triggerAtTime);
            assertTrue(shadowOf(end.operation).isImmutable());

            // The test waits in real time until the trigger has passed, so that when the alarm
            // fires the app's clock check sees period 0 as over.
            AppDriver.waitFor("the first period to end", () -> System.currentTimeMillis() > end.triggerAtTime);
            alarms.fireAlarm(end);
            AppDriver.idle();
            assertEquals(1, today.getSelectedPosition());
            // After firing, the next alarm is set for the end of period 1.
            assertEquals(bounds[2].toInstant().toEpochMilli(), alarms.peekNextScheduledAlarm().triggerAtTime);
        } finally {
            serve(ana, "schedule", had);
        }
    }

    static Activity signIn() {
        return AppDriver.signIn("78701", "parent", "hollow123").get();
    }

    /** Makes the server answer with the given items under the key from now on; returns what it had. */
    private static JsonArray serve(JsonObject owner, String key, JsonArray items) {
        // Synchronizing on the server keeps the swap from interleaving with a response, as the
        // fees test relies on.
        synchronized (StubServer.start()) {
            JsonArray had = owner.getAsJsonArray(key);
            owner.add(key, items);
            return had;
        }
    }

    static void assertMail(String address, Intent mail) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(address, mail.getData().getSchemeSpecificPart());
    }

    /**
     * For example, day(-1, "MM/dd/yyyy") gives yesterday with a two-digit month and day.
     */
    static String day(int fromToday, String pattern) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static int amountColour(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.fee_amount)).getCurrentTextColor();
    }

    /** Opens a screen from the dashboard's drawer row of the given name and waits for its data. */
    static <T extends Activity> ActivityController<T> open(Activity dashboard, int name, Class<T> screen) {
        // Drawer rows are matched by string resource id; every matching row is tapped, not just
        // the first.
        tapDrawerRow(dashboard, name);
        ActivityController<T> controller = follow(screen);
        awaitNetwork();
        return controller;
    }

    private static void tapDrawerRow(Activity dashboard, int name) {
        ListView drawer = dashboard.findViewById(R.id.menu_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((NavigationItem) drawer.getItemAtPosition(i)).getTextResourceId() == name) {
                drawer.performItemClick(null, i, i);
            }
        }
    }

    /** The shown texts of a list's rows, and of its section headers, read through its adapter. */
    static List<String> rows(View list) {
        List<String> texts = new ArrayList<>();
        if (list instanceof StickyListHeadersListView) {
            StickyListHeadersAdapter a = ((StickyListHeadersListView) list).getAdapter();
            // A null adapter yields an empty list rather than an error.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                // A header is emitted for position 0 and wherever the header id differs from the
                // previous row's, matching how sticky headers group consecutive rows.
                if (i == 0 || a.getHeaderId(i) != a.getHeaderId(i - 1)) {
                    collect(a.getHeaderView(i, null, (ViewGroup) list), texts);
                }
                collect(a.getView(i, null, (ViewGroup) list), texts);
            }
        } else {
            Adapter a = ((ListView) list).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                collect(a.getView(i, null, (ViewGroup) list), texts);
            }
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // Views that are not VISIBLE, and everything inside them, are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank fields do not shift positions in the expected lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
