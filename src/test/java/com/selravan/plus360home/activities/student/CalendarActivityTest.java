/*
 * Exercises the calendar screen of the first student: the month grid, the day item list under it,
 * the today button, the list view of all items and month navigation. Items come from the stub
 * server's events and course assignments, and serverDays rebuilds the expected days from that same
 * JSON to compare with the days the grid marks. Two month containers take turns as on the
 * attendance screen, so lookups go through shown. Each month press runs frames for the slide and
 * then waits for the network before the grid is read.
 */
package com.selravan.plus360home.activities.student;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.day;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.frames;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;
import com.selravan.plus360home.activities.student.modal.EventDetailActivity;
import com.selravan.plus360home.adapters.CalendarAdapter;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.model.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends ServerTest {

    /**
     * Today's items in day list order, two texts each: the name, then its second line.
     */
    private static final List<String> TODAYS_ITEMS = Arrays.asList("Algebra I", "Homework 7", "English 9", "Essay draft", "Biology",
            "Lab report", "Band rehearsal", "Auditorium");

    @Test
    public void monthListsATappedDateReturnsToTodayAndSwapsWithTheList() {
        Activity calendar = openCalendar();
        ViewGroup dayItems = calendar.findViewById(R.id.event_list);
        assertEquals(TODAYS_ITEMS, texts(dayItems));
        GridView grid = (GridView) shown(calendar, R.id.calendar_view_grid, R.id.calendar_view_grid_2);
        CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
        // Scans for the first cell in the shown month with no item icon; tapping a day with
        // nothing on it must empty the day list. The scan relies on such a cell existing.
        int empty = 0;
        while (!days.getItem(empty).isCurrentMonth() || days.getItem(empty).showIcon()) {
            empty++;
        }
        grid.performItemClick(grid.getChildAt(empty), empty, empty);
        frames(1000);
        assertEquals(0, dayItems.getChildCount());

        press(calendar, R.id.next_month_button, R.id.next_month_button_2);
        assertEquals(month(1), shownMonth(calendar));
        // Today returns to the current month and reselects today, bringing its items back.
        click(calendar, R.id.today_button);
        frames(1000);
        assertEquals(month(0), shownMonth(calendar));
        assertEquals(TODAYS_ITEMS, texts(dayItems));
        dayItems.getChildAt(0).performClick();
        assertTrue(AppDriver.texts(follow(AssignmentDetailActivity.class).get()).contains("Homework 7"));

        // The current month's marked days are taken before the switch to the list view, whose
        // items must fall on the same days.
        Set<Integer> marked = markedDays(calendar);
        click(calendar, R.id.list_button);
        frames(1000);
        StickyListHeadersListView list = calendar.findViewById(R.id.calendar_event_list);
        Set<Integer> listed = new TreeSet<>();
        int bandRehearsal = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Dates are yyyyMMdd strings, so the text from index 6 on is the day: a value ending
            // in 07 gives 7. The set keeps each day once however many items it has.
            listed.add(Integer.parseInt(((DatedObject) list.getAdapter().getItem(i)).getDate().substring(6)));
            // Each row is rendered straight from the adapter with the wrapped list as parent; the
            // last row mentioning Band rehearsal is kept.
            bandRehearsal = texts(list.getAdapter().getView(i, null, list.getWrappedList())).contains("Band rehearsal") ? i : bandRehearsal;
        }
        assertEquals(marked, listed);
        // The click goes to the wrapped ListView with no view, by position only.
        list.getWrappedList().performItemClick(null, bandRehearsal, 0);
        assertTrue(AppDriver.texts(follow(EventDetailActivity.class).get()).contains("Band rehearsal"));

        click(calendar, R.id.month_button);
        // Back in month mode, the main grid is on screen again.
        assertTrue(calendar.findViewById(R.id.calendar_view_grid).isShown());
    }

    @Test
    public void neighbouringMonthsShowTheirItemsFetchedAhead() {
        Activity calendar = openCalendar();
        press(calendar, R.id.next_month_button, R.id.next_month_button_2);
        assertEquals(month(1), shownMonth(calendar));
        // The next month's items must be marked right after the slide and the network wait.
        assertEquals(serverDays(1), markedDays(calendar));

        // Two presses back: from the next month to this one, then to the previous month.
        press(calendar, R.id.prev_month_button, R.id.prev_month_button_2);
        press(calendar, R.id.prev_month_button, R.id.prev_month_button_2);
        assertEquals(month(-1), shownMonth(calendar));
        assertEquals(serverDays(-1), markedDays(calendar));
    }

    private static Activity openCalendar() {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        ViewGroup icons = dashboard.findViewById(R.id.iconContainer);
        waitFor("the dashboard icons", () -> icons.getChildCount() > 0);
        ((ViewGroup) icons.getChildAt(0)).getChildAt(2).performClick();
        Activity calendar = follow(CalendarActivity.class).get();
        awaitNetwork();
        frames(1000);
        return calendar;
    }

    private static void press(Activity calendar, int mainButton, int auxButton) {
        shown(calendar, mainButton, auxButton).performClick();
        frames(1000);
        // The network wait follows the slide so that items fetched for the new month are in before
        // the grid is read.
        awaitNetwork();
    }

    /** Days of the shown month the grid marks as having items. */
    private static Set<Integer> markedDays(Activity calendar) {
        Set<Integer> days = new TreeSet<>();
        CalendarAdapter adapter = (CalendarAdapter) ((GridView) shown(calendar, R.id.calendar_view_grid, R.id.calendar_view_grid_2)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CalendarDay day = adapter.getItem(i);
            if (day.isCurrentMonth() && day.showIcon()) {
                days.add(day.getDate().get(Calendar.DAY_OF_MONTH));
            }
        }
        return days;
    }

    /** Days of the month so many months from now on which the server has events or assignments for Ana. */
    private static Set<Integer> serverDays(int months) {
        // For months 1 the prefix is the yyyyMM of next month, so startsWith on the yyyyMMdd dates
        // keeps that month's items and substring(6) gives their days.
        Calendar first = day(0);
        first.add(Calendar.MONTH, months);
        String prefix = new SimpleDateFormat("yyyyMM").format(first.getTime());
        JsonObject ana = serverStudent("100234");
        List<String> dates = new ArrayList<>();
        ana.getAsJsonArray("events").forEach(e -> dates.add(((JsonObject) e).get("date").getAsString()));
        for (JsonElement course : ana.getAsJsonArray("courses")) {
            ((JsonObject) course).getAsJsonArray("assignments").forEach(a -> dates.add(((JsonObject) a).get("dateDue").getAsString()));
        }
        Set<Integer> days = new TreeSet<>();
        dates.stream().filter(d -> d.startsWith(prefix)).forEach(d -> days.add(Integer.parseInt(d.substring(6))));
        // An empty set would let the comparison pass with nothing marked, so the server data must
        // have items in that month.
        assertFalse(days.isEmpty());
        return days;
    }

    /** The view of the month container on screen: the two containers take turns as months slide in. */
    private static View shown(Activity calendar, int mainId, int auxId) {
        // Here the visibility of calendar_view_container decides between the main ids and the _2
        // ids.
        boolean main = calendar.findViewById(R.id.calendar_view_container).getVisibility() == View.VISIBLE;
        return calendar.findViewById(main ? mainId : auxId);
    }

    private static String shownMonth(Activity calendar) {
        return ((TextView) shown(calendar, R.id.calendar_month_text, R.id.calendar_month_text_2)).getText().toString();
    }

    private static String month(int fromThisMonth) {
        // Day 1 is set first, so the month reached does not depend on today's day number.
        Calendar month = day(0);
        month.set(Calendar.DATE, 1);
        month.add(Calendar.MONTH, fromThisMonth);
        return new SimpleDateFormat("MMMM yyyy").format(month.getTime());
    }
}
