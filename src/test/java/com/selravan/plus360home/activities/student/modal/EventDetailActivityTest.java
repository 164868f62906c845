/*
 * Opens calendar events from the dashboard and checks two things: the text the event detail screen
 * shows, and the calendar insert intent that its Add to Calendar button starts. openDashboardItem
 * signs in, waits for the icon container to fill, taps a list position and follows the intent to
 * the detail screen. One test covers a timed event and the other an all-day event. todayAt turns
 * an hour and minute of today into epoch milliseconds in the system default zone, to compare with
 * the intent's time extras.
 */
package com.selravan.plus360home.activities.student.modal;

import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest extends ServerTest {

    @Test
    public void eventShowsItsDetailAndGoesToThePhonesCalendar() {
        Activity event = openDashboardItem(5);
        Date today = new Date();
        // texts returns the screen's texts in order, so this checks both the content and its
        // order; the weekday and date come from today.
        assertEquals(Arrays.asList("Band rehearsal", new SimpleDateFormat("EEEE").format(today), new SimpleDateFormat("MMMM dd, yyyy").format(today),
                "4:00 PM - 5:30 PM", "Band", "Pine Hollow High", "Location", "Auditorium", "Full rehearsal for the concert.", "Add to Calendar"),
                texts(event));

        click(event, R.id.event_add_to_calendar);
        Intent insert = nextStarted();
        // The intent inserts a single item of the calendar provider's event type.
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Band rehearsal", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Full rehearsal for the concert.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Auditorium", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The default passed here is true, so false proves the extra was set to false.
        assertFalse(insert.getBooleanExtra(CalendarContract.Events.ALL_DAY, true));
        // todayAt(16, 0) is 4:00 PM today, matching the shown range of 4:00 PM to 5:30 PM.
        assertEquals(todayAt(16, 0), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(todayAt(17, 30), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // Close finishes the detail screen.
        click(event, R.id.event_close);
        assertTrue(event.isFinishing());
    }

    @Test
    public void allDayEventShowsAllDayAndBeginsOnItsDay() {
        // Position 7 is tomorrow's all-day event.
        Activity event = openDashboardItem(7);
        List<String> shown = texts(event);
        assertEquals("Picture day", shown.get(0));
        // Indices 3 to 6 come after the title and the two date lines; "All Day" stands where a
        // timed event shows its range.
        assertEquals(Arrays.asList("All Day", "Pine Hollow High", "Location", "Gym"), shown.subList(3, 7));
        click(event, R.id.event_add_to_calendar);
        Intent insert = nextStarted();
        // The default here is false, so true proves the all-day flag was set.
        assertTrue(insert.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
        // The begin time is the start of tomorrow, midnight in the system zone.
        assertEquals(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // An all-day event carries no end time extra at all.
        assertFalse(insert.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
    }

    /** Signs in and taps a row of the dashboard's calendar: 5 is today's event, 7 tomorrow's. */
    private static Activity openDashboardItem(int position) {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        waitFor("the dashboard", () -> ((ViewGroup) dashboard.findViewById(R.id.iconContainer)).getChildCount() > 0);
        ((StickyListHeadersListView) dashboard.findViewById(R.id.studentCalendarList)).getWrappedList().performItemClick(null, position, 0);
        return follow(EventDetailActivity.class).get();
    }

    /**
     * For example, todayAt(17, 30) is 5:30 PM today in the system zone, in epoch milliseconds.
     */
    private static long todayAt(int hour, int minute) {
        return LocalDate.now().atTime(LocalTime.of(hour, minute)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
