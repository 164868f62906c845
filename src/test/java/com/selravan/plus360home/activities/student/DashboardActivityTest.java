/*
 * Drives the student dashboard through the app's real screens against the test server: it signs
 * in, waits until the icon row is built, then reads the calendar list through its adapter and taps
 * rows and icons to check which screen each one opens. The rows helper labels each adapter row
 * with its section name by indexing SECTIONS with the adapter's header id, so the expected lists
 * read as "Section: title". The icons helper flattens the icon container's nested rows into their
 * content descriptions. It also serves as the readiness check, since the container is polled until
 * it has children.
 */
package com.selravan.plus360home.activities.student;

import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.signIn;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;
import com.selravan.plus360home.activities.student.modal.EventDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Pins the emulated screen to 360 by 640 dp, so layout-dependent results such as the icon rows are
 * measured on one fixed size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DashboardActivityTest extends ServerTest {

    /**
     * Indexed by header id in rows: header 0 is News, 1 is Today and 2 is Tomorrow. A header id
     * outside 0 to 2 would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] SECTIONS = {"News", "Today", "Tomorrow"};

    @Test
    public void dashboardShowsTheDayNewsCalendarAndScreensAndOpensThem() {
        // Signs in as a parent account through the login screen and returns the dashboard it leads
        // to.
        DashboardActivity ana = signIn("78701", "parent", "hollow123").get();
        StickyListHeadersListView list = ana.findViewById(R.id.studentCalendarList);
        // Every assertion below waits on this, so none of them reads the screen before icons
        // returns a non-empty list.
        waitFor("the dashboard", () -> !icons(ana).isEmpty());

        // The heading pairs the current weekday name, formatted in the default locale, with the
        // cycle day the server reports.
        assertTrue(texts(ana).contains(new SimpleDateFormat("EEEE").format(new Date()) + ", Cycle Day 2"));
        // Rows come in adapter order: news first, then today's items, then tomorrow's. This order
        // fixes the positions clicked below, where 3 is the essay draft and 5 is the band
        // rehearsal.
        assertEquals(Arrays.asList("News: Science fair", "News: Band concert", "Today: Homework 7", "Today: Essay draft",
                "Today: Lab report", "Today: Band rehearsal", "Tomorrow: Quiz 3", "Tomorrow: Picture day"), rows(list));
        assertEquals(Arrays.asList("Activities", "Attendance", "Calendar", "Classwork"), icons(ana));
        // A news row scrolled out of view is reused for a calendar row, which must be selectable again.
        ListAdapter adapter = list.getAdapter();
        // getView(0) builds a news row, which is then passed as the convertView for position 2, a
        // calendar row; the recycled view must come back enabled.
        assertTrue(adapter.getView(2, adapter.getView(0, null, list.getWrappedList()), list.getWrappedList()).isEnabled());

        // Position 3 of the wrapped list is an assignment row, so the click starts the assignment
        // detail screen, which follow builds from the started intent.
        list.getWrappedList().performItemClick(null, 3, 0);
        Activity assignment = follow(AssignmentDetailActivity.class).get();
        assertTrue(texts(assignment).containsAll(Arrays.asList("Essay draft", "First draft of the persuasive essay")));
        // Position 5 is today's event, so the click opens the event detail screen instead.
        list.getWrappedList().performItemClick(null, 5, 0);
        assertTrue(texts(follow(EventDetailActivity.class).get()).contains("Band rehearsal"));
        ((ViewGroup) ((ViewGroup) ana.findViewById(R.id.iconContainer)).getChildAt(0)).getChildAt(2).performClick();
        // The third icon of the first icon row is Calendar, going by the order asserted above, so
        // the started intent must name CalendarActivity.
        assertEquals(CalendarActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noCalendarItemsGivesThePlaceholder() {
        // This account has news but no calendar items.
        DashboardActivity eva = signIn("78701", "rivera.gran", "hollow456").get();
        StickyListHeadersListView list = eva.findViewById(R.id.studentCalendarList);
        waitFor("the dashboard", () -> !icons(eva).isEmpty());

        // With no calendar items, the Today section holds a single placeholder row and Tomorrow
        // has no rows at all.
        assertEquals(Arrays.asList("News: Book fair", "News: Math club", "Today: No events scheduled."), rows(list));
        // Tapping the placeholder at position 2 must start no activity.
        list.getWrappedList().performItemClick(null, 2, 0);
        assertNull(nextStarted());
    }

    /** Each row of the list as its section and its title, read through the adapter. */
    private static List<String> rows(StickyListHeadersListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated with a null convertView, so no text from a recycled row can
            // show up in another row's title.
            View row = adapter.getView(i, null, list.getWrappedList());
            String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
            rows.add(SECTIONS[(int) ((StickyListHeadersAdapter) adapter).getHeaderId(i)] + ": " + title);
        }
        return rows;
    }

    /**
     * Reads the icon grid row by row, left to right. Each child needs a content description, or
     * toString throws NullPointerException.
     */
    private static List<String> icons(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.iconContainer);
        List<String> icons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                icons.add(row.getChildAt(j).getContentDescription().toString());
            }
        }
        return icons;
    }
}
