/*
 * Checks the attendance month calendar of the first student against the stub server's records. The
 * screen keeps two month containers and swaps them as months slide in, so every lookup goes
 * through shown, which picks the ids of whichever container is visible. Navigation presses a month
 * button and runs frames for the slide, one month per round; at the term's ends the buttons stop
 * being visible, which pressWhileShown uses as its stop. Tapping a recorded day opens the detail
 * screen, while the term's last day starts nothing.
 */
package com.selravan.plus360home.activities.student;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.day;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.frames;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.modal.AttendanceDetailActivity;
import com.selravan.plus360home.adapters.CalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest extends ServerTest {

    @Test
    public void monthColoursTheRecordedDaysAndOpensADaysDetail() {
        // A record whose date cannot be read is left off the calendar.
        JsonArray records = serverStudent("100234").getAsJsonArray("attendance");
        // The copy with the unreadable date lives on the server only until the screen has loaded,
        // then the finally block removes it again.
        JsonObject unreadable = records.get(1).getAsJsonObject().deepCopy();
        unreadable.addProperty("date", "unknown");
        records.add(unreadable);
        Activity attendance;
        try {
            attendance = openAttendance();
        } finally {
            records.remove(unreadable);
        }
        // day(0) is today, so the screen must open on the current month, formatted with the same
        // MMMM yyyy pattern as month.
        assertEquals(month(day(0)), ((TextView) shown(attendance, R.id.calendar_month_text, R.id.calendar_month_text_2)).getText());
        GridView grid = (GridView) shown(attendance, R.id.calendar_view_grid, R.id.calendar_view_grid_2);
        int today = ((CalendarAdapter) grid.getAdapter()).getPositionFromDate(day(0));
        // Today's cell carries the #FFC000 background, for a record the detail below shows as
        // Tardy.
        assertEquals(Color.parseColor("#FFC000"), ((ColorDrawable) grid.getChildAt(today).getBackground()).getColor());

        Activity detail = tapDay(attendance, day(0));
        // The date first, in MM/dd/yyyy, then the status and each label with its value, in layout
        // order.
        assertEquals(Arrays.asList(new SimpleDateFormat("MM/dd/yyyy").format(day(0).getTime()), "Tardy", "1st", "Period", "1",
                "Arrived", "08:12", "Comment", "Bus late"), texts(detail));
        detail.findViewById(R.id.attendance_close).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void monthsStopAtTheTermEndsAndOnlyRecordedDaysOpen() {
        Activity attendance = openAttendance();
        // Steps back a month per round until the month of day(-3) is shown; if day(-3) falls in
        // the current month the loop does not run.
        while (!month(day(-3)).equals(shownMonth(attendance))) {
            shown(attendance, R.id.prev_month_button, R.id.prev_month_button_2).performClick();
            frames(1000);
        }
        Activity detail = tapDay(attendance, day(-3));
        // subList(1, 9) skips the date at index 0 and keeps the eight texts after it.
        assertEquals(Arrays.asList("Excused", "6th", "Period", "6", "Dismissed", "13:30", "Comment", "Dentist"),
                texts(detail).subList(1, 9));
        detail.findViewById(R.id.attendance_close).performClick();

        // The term ends are asserted as the months of day(-120) and day(150): the previous button
        // stops on one, the next button on the other.
        assertEquals(month(day(-120)), pressWhileShown(attendance, R.id.prev_month_button, R.id.prev_month_button_2));
        assertEquals(month(day(150)), pressWhileShown(attendance, R.id.next_month_button, R.id.next_month_button_2));
        GridView grid = (GridView) shown(attendance, R.id.calendar_view_grid, R.id.calendar_view_grid_2);
        int lastDay = ((CalendarAdapter) grid.getAdapter()).getPositionFromDate(day(150));
        // The term's last day is tapped like any other, but it opens no detail, so no screen is
        // started.
        grid.performItemClick(grid.getChildAt(lastDay), lastDay, lastDay);
        assertNull(nextStarted());
    }

    private static Activity openAttendance() {
        DashboardActivity dashboard = signIn("78701", "parent", "hollow123").get();
        ViewGroup icons = dashboard.findViewById(R.id.iconContainer);
        // The icons appear only after the server answers; the second view in the first icon row
        // opens attendance.
        waitFor("the dashboard icons", () -> icons.getChildCount() > 0);
        ((ViewGroup) icons.getChildAt(0)).getChildAt(1).performClick();
        Activity attendance = follow(AttendanceActivity.class).get();
        awaitNetwork();
        // Extra frames after the network settles let the month grid lay out its cells, so
        // getChildAt finds them.
        frames(100);
        return attendance;
    }

    private static Activity tapDay(Activity attendance, Calendar day) {
        GridView grid = (GridView) shown(attendance, R.id.calendar_view_grid, R.id.calendar_view_grid_2);
        int position = ((CalendarAdapter) grid.getAdapter()).getPositionFromDate(day);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return follow(AttendanceDetailActivity.class).get();
    }

    /** Presses the month button until the term's end hides it, and gives the month reached. */
    private static String pressWhileShown(Activity attendance, int mainButton, int auxButton) {
        View button;
        // The visible container is looked up again each round, since each press swaps the
        // containers.
        while ((button = shown(attendance, mainButton, auxButton)).getVisibility() == View.VISIBLE) {
            button.performClick();
            frames(1000);
        }
        return shownMonth(attendance);
    }

    /** The view of the month container on screen: the two containers take turns as months slide in. */
    private static View shown(Activity attendance, int mainId, int auxId) {
        // Visible calendar_container means the main ids; otherwise the ids ending in _2 are used.
        boolean main = attendance.findViewById(R.id.calendar_container).getVisibility() == View.VISIBLE;
        return attendance.findViewById(main ? mainId : auxId);
    }

    private static String shownMonth(Activity attendance) {
        return ((TextView) shown(attendance, R.id.calendar_month_text, R.id.calendar_month_text_2)).getText().toString();
    }

    private static String month(Calendar day) {
        return new SimpleDateFormat("MMMM yyyy").format(day.getTime());
    }
}
