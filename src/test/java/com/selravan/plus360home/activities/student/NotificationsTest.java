/*
 * Exercises the notifications screen end to end. openList signs in, waits for the network and
 * opens the screen from the side drawer; the tests then find rows by their short message and check
 * the read-state icon, the date and the detail screen. The second test also reads the server's
 * stored status for a notification and deletes it. It then restarts the list to confirm the item
 * is gone and that the drawer's unread counter has dropped. awaitNetwork follows each step that
 * starts a request, so the assertions after it see the server's answer.
 */
package com.selravan.plus360home.activities.student;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.beans.NavigationItem;
import com.selravan.plus360home.beans.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/**
 * A tall screen keeps all the notification rows laid out, because row looks them up among the
 * list's visible children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NotificationsTest extends ServerTest {

    @Test
    public void listShowsUnreadMarksUnderDayHeadersAndTapOpensOne() {
        ActivityController<NotificationsActivity> screen = openList();
        ListView rows = ((StickyListHeadersListView) screen.get().findViewById(R.id.notification_list)).getWrappedList();
        // icon compares the resource id the drawable was created from, so read and unread marks
        // are told apart without comparing bitmaps.
        assertEquals(R.drawable.unread, icon(row(rows, "Ana was tardy")));
        View fee = row(rows, "Fee posted");
        assertEquals(R.drawable.read, icon(fee));
        // day(5) is the date five days before today, in the format the list shows.
        assertEquals(day(5), ((TextView) fee.findViewById(R.id.notification_date)).getText().toString());
        // isShown is false for a hidden view and also for one inside a hidden parent, so read rows
        // keep no visible unread mark.
        assertFalse(fee.findViewById(R.id.unread_notification_icon).isShown());

        // The click opens the detail screen, and awaitNetwork lets it load the full message before
        // its text is read.
        rows.performItemClick(fee, rows.indexOfChild(fee), 0);
        Activity detail = follow(NotificationDetailActivity.class).get();
        awaitNetwork();
        assertTrue(texts(detail).contains("A lab fee of $12.50 was posted for Ana."));
    }

    @Test
    public void detailMarksReadAndDeleteRemovesItFromListAndUnreadCount() {
        ActivityController<NotificationsActivity> screen = openList();
        ListView rows = ((StickyListHeadersListView) screen.get().findViewById(R.id.notification_list)).getWrappedList();
        // Position 1 opens the notification whose server id is 9002, as the status checks below
        // confirm.
        rows.performItemClick(null, 1, 0);
        // The list is paused and stopped as it would be under the detail screen, so that
        // restart().resume() later brings it back through its normal lifecycle.
        screen.pause().stop();
        ActivityController<NotificationDetailActivity> detail = follow(NotificationDetailActivity.class);
        awaitNetwork();
        assertTrue(texts(detail.get()).containsAll(Arrays.asList("Classwork", "09:30 AM", day(2), "New grade in Algebra I",
                "Homework 6 was graded: 17/20.")));
        // Opening the detail marks the notification read on the server, giving status R.
        assertEquals("R", StubServer.start().notificationStatus(9002));

        // Delete asks for confirmation first, and nothing changes until the positive button is
        // clicked.
        shadowOf(detail.get()).clickMenuItem(R.id.notification_menu_item_delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNetwork();
        // After the confirmed delete, the server holds status D and the detail screen closes
        // itself.
        assertEquals("D", StubServer.start().notificationStatus(9002));
        assertTrue(detail.get().isFinishing());

        // Restarting and resuming the list makes it load again, this time without the deleted
        // item.
        screen.restart().resume();
        awaitNetwork();
        assertFalse(texts(screen.get()).contains("New grade in Algebra I"));
        DrawerLayout drawer = screen.get().findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so the menu rows are laid out at once.
        drawer.openDrawer(screen.get().findViewById(R.id.left_drawer), false);
        ListView menu = screen.get().findViewById(R.id.menu_list);
        // The child index of the notifications entry is its adapter position minus the first
        // visible position.
        TextView unread = menu.getChildAt(notificationsRow(menu) - menu.getFirstVisiblePosition()).findViewById(R.id.counter);
        // The counter updates after a background load, so it is polled until it reads 1.
        AppDriver.waitFor("the unread count", () -> "1".equals(unread.getText().toString()));
    }

    /**
     * Signs in, waits for the dashboard's requests, taps the drawer's notifications entry and
     * returns the list's controller once its data has loaded.
     */
    private static ActivityController<NotificationsActivity> openList() {
        DashboardActivity dashboard = AppDriver.signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        ListView drawer = dashboard.findViewById(R.id.menu_list);
        drawer.performItemClick(null, notificationsRow(drawer), 0);
        ActivityController<NotificationsActivity> list = follow(NotificationsActivity.class);
        awaitNetwork();
        return list;
    }

    /**
     * Scans the drawer items from position 0 until it finds the one whose text resource is the
     * notifications label.
     */
    private static int notificationsRow(ListView drawer) {
        int i = 0;
        while (((NavigationItem) drawer.getItemAtPosition(i)).getTextResourceId() != R.string.nav_notifications) {
            i++;
        }
        return i;
    }

    /**
     * Gives an abbreviated weekday with a period followed by month/day/year, for the day that many
     * days before today.
     */
    private static String day(int daysAgo) {
        return DateTimeFormatter.ofPattern("EEE. MM/dd/yyyy").format(LocalDate.now().minusDays(daysAgo));
    }

    /** The shown row of the notification with this short message, with its day's header when it starts a day. */
    private static View row(ListView rows, String shortMessage) {
        int i = 0;
        while (!((Notification) rows.getItemAtPosition(i)).getShortMessage().equals(shortMessage)) {
            i++;
        }
        // Converts the adapter position into a child index, so the row must currently be on
        // screen.
        return rows.getChildAt(i - rows.getFirstVisiblePosition());
    }

    /**
     * Robolectric's drawable shadow records the resource id the drawable was created from.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.notification_icon)).getDrawable()).getCreatedFromResId();
    }
}
