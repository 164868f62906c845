/*
 * Exercises the classwork screens against the stub server: the course list, the weekly assignment
 * list with its previous and next week arrows, and the assignment detail screen with its mail,
 * calendar and attachment actions. It reuses sign-in, drawer navigation, row-text scraping, mail
 * checks and date formatting from StudentScreensTest. The server's fixture JSON is changed in
 * place through serverStudent and restored, in a finally block or straight after the call that
 * needs it, so later tests see the original data. openCourse signs in and opens the first course,
 * openAssignment opens that course's first assignment, and tapAttachment waits for either a
 * started intent or a new toast.
 */
package com.selravan.plus360home.fragments.student;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.waitFor;
import static com.selravan.plus360home.fragments.student.StudentScreensTest.assertMail;
import static com.selravan.plus360home.fragments.student.StudentScreensTest.day;
import static com.selravan.plus360home.fragments.student.StudentScreensTest.open;
import static com.selravan.plus360home.fragments.student.StudentScreensTest.rows;
import static com.selravan.plus360home.fragments.student.StudentScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.student.ClassworkActivity;
import com.selravan.plus360home.activities.student.ClassworkAssignmentActivity;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassworkTest extends ServerTest {

    @Test
    public void classworkShowsTheWeeksCoursesAndTappingOneOpensIt() {
        // rows flattens each course row into its visible texts, five per course here, in server
        // order.
        ListView courses = open(signIn(), R.string.nav_classwork, ClassworkActivity.class).get().findViewById(R.id.classList);
        assertEquals(List.of("ALG1-03", "Last updated", day(-1, "MM/dd/yyyy"), "91.50", "MP2 Avg", "ENG9-01", "Last updated",
                day(-2, "MM/dd/yyyy"), "88.00", "MP2 Avg", "BIO-02", "Last updated", day(-1, "MM/dd/yyyy"), "94.25", "MP2 Avg"), rows(courses));

        // Position 2 is the third course, so the check on the title shows the screen follows the
        // tapped row rather than always showing the first.
        courses.performItemClick(null, 2, 2);
        Activity course = follow(ClassworkAssignmentActivity.class).get();
        // The assignment list loads after the screen starts, so the network is awaited before
        // reading it.
        awaitNetwork();
        assertEquals(List.of("Lab report", "Due", day(0, "MM/dd/yyyy"), "Score", "46/50"), rows(course.findViewById(R.id.assignment_list)).subList(0, 5));
        assertTrue(texts(course).contains("Assignments for BIO-02"));
    }

    @Test
    public void assignmentsGoWeekByWeekWithinTheTerm() {
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<ClassworkAssignmentActivity> screen = openCourse();
        Activity course = screen.get();
        ListView week = course.findViewById(R.id.assignment_list);
        assertEquals(List.of("Homework 7", "Due", day(0, "MM/dd/yyyy"), "Score", "18/20"), rows(week).subList(0, 5));
        // The first assignment has an attachment, so its indicator is visible.
        assertEquals(View.VISIBLE, week.getAdapter().getView(0, null, week).findViewById(R.id.assignment_attachment).getVisibility());
        week.performItemClick(null, 0, 0);
        assertTrue(texts(follow(AssignmentDetailActivity.class).get()).contains("Homework 7"));
        // When the user comes back the course has no classwork this week any more; its rows stay and still open.
        JsonObject algebra = serverStudent("100234").getAsJsonArray("courses").get(0).getAsJsonObject();
        // The session number is changed on the server's own copy of the course and restored in
        // finally, so a failure during resume cannot leak it into later tests.
        algebra.addProperty("courseSession", 9);
        try {
            // Pausing and resuming makes the screen reload its week from the server.
            screen.pause().resume();
            awaitNetwork();
        } finally {
            algebra.addProperty("courseSession", 1);
        }
        // The rows kept from before still open the same assignment.
        week.performItemClick(null, 0, 0);
        assertTrue(texts(follow(AssignmentDetailActivity.class).get()).contains("Homework 7"));

        // Two steps back reach a week with no assignments, which shows the empty view.
        click(course, R.id.previous_week);
        click(course, R.id.previous_week);
        awaitNetwork();
        assertTrue(course.findViewById(R.id.empty).isShown());

        // The expected tap counts assume the term runs from 120 days before today to 150 days
        // after. Weeks are counted between Sundays, so if the term's first Sunday is 17 weeks
        // before this Sunday, 15 more back taps are expected, because two were already made.
        LocalDate today = LocalDate.now();
        LocalDate first = sunday(today.minusDays(120));
        assertEquals(ChronoUnit.WEEKS.between(first, sunday(today)) - 2, tapWhileShown(course, R.id.previous_week));
        // The forward taps start from the first week, so they cover every week from the first
        // Sunday to the last one.
        assertEquals(ChronoUnit.WEEKS.between(first, sunday(today.plusDays(150))), tapWhileShown(course, R.id.next_week));
    }

    @Test
    public void courseOpensOnThisWeekWhenTheTermDatesCannotBeRead() {
        JsonObject student = serverStudent("100234").getAsJsonObject("student");
        // The original element is kept so it can be put back exactly.
        JsonElement firstDay = student.get("firstDay");
        // An unreadable first day must not stop the course opening; the screen falls back to the
        // current week, where Homework 7 comes first.
        student.addProperty("firstDay", "unknown");
        try {
            assertEquals("Homework 7", rows(openCourse().get().findViewById(R.id.assignment_list)).get(0));
        } finally {
            student.add("firstDay", firstDay);
        }
    }

    @Test
    public void assignmentDetailMailsTheTeacherAddsTheDueDateAndOpensTheAttachment() throws Exception {
        Activity detail = openAssignment();
        // texts gives every visible text on the detail screen in layout order.
        assertEquals(List.of("Homework 7", "Due Date", day(0, "MM/dd/yyyy"), "Category", "Homework", "Description", "Chapter 5 problems 1-20",
                "hw7.txt", "Score: 18/20", "Mr. Ruiz", "LT", "Late", "Add to Calendar"), texts(detail));
        click(detail, R.id.email);
        // Tapping the email field starts a mailto intent to the teacher.
        assertMail("ruiz@pinehollow.example", nextStarted());

        click(detail, R.id.assignment_add_to_calendar);
        Intent event = nextStarted();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("ALG1-03 - Homework 7", event.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar event starts at local midnight of the due day, which is today for this
        // assignment.
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // With storage marked as mounted, the download can be written into the public Downloads
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        // A stand-alone activity is registered for viewing plain text, so the app finds a handler
        // for the .txt file. Without it, the next test shows that the app reports the type as
        // unsupported.
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(viewer, text);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hw7.txt");
        Intent view = tapAttachment(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at the downloaded file.
        assertEquals(file.toURI().getPath(), view.getData().getPath());
        assertEquals("Chapter 5: solve problems 1-20, show your work.\n", Files.readString(file.toPath()));

        // After the file is overwritten, a second tap opens the same path and the content stays
        // "kept", so an existing file is reused rather than downloaded again.
        Files.writeString(file.toPath(), "kept");
        assertEquals(file.toURI().getPath(), tapAttachment(detail).getData().getPath());
        assertEquals("kept", Files.readString(file.toPath()));
    }

    @Test
    public void failedDownloadAndFileNoAppOpensGiveTheirMessages() {
        // Storage is not marked as mounted here, so the first tap is expected to end with the
        // download error toast.
        Activity detail = openAssignment();
        tapAttachment(detail);
        assertEquals(detail.getString(R.string.AssignmentDetailFragment_attachmentDownloadError), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject homework = serverStudent("100234").getAsJsonArray("courses").get(0).getAsJsonObject().getAsJsonArray("assignments").get(0).getAsJsonObject();
        // With the attachments removed on the server, the download fails even with storage
        // mounted; they are put back straight after the tap.
        JsonArray files = homework.remove("attachments").getAsJsonArray();
        tapAttachment(detail);
        homework.add("attachments", files);
        // Two toasts in total show that each failed tap produced exactly one message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(detail.getString(R.string.AssignmentDetailFragment_attachmentDownloadError), ShadowToast.getTextOfLatestToast());

        // With the attachments back but no viewer registered, the file downloads but nothing can
        // open it.
        tapAttachment(detail);
        assertEquals(detail.getString(R.string.AssignmentDetailFragment_fileTypeNotSupported), ShadowToast.getTextOfLatestToast());
    }

    private static ActivityController<ClassworkAssignmentActivity> openCourse() {
        ListView courses = open(signIn(), R.string.nav_classwork, ClassworkActivity.class).get().findViewById(R.id.classList);
        courses.performItemClick(null, 0, 0);
        // The controller is returned rather than the activity, so callers can drive the screen's
        // lifecycle.
        ActivityController<ClassworkAssignmentActivity> course = follow(ClassworkAssignmentActivity.class);
        awaitNetwork();
        return course;
    }

    private static Activity openAssignment() {
        ((ListView) openCourse().get().findViewById(R.id.assignment_list)).performItemClick(null, 0, 0);
        return follow(AssignmentDetailActivity.class).get();
    }

    /** Taps the first attachment and returns the screen it started, or null once it showed a message instead. */
    private static Intent tapAttachment(Activity detail) {
        // This snapshot makes only toasts shown after this tap count.
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.attachment_text).performClick();
        // A one-element array lets the lambda keep the intent it polled, because locals captured
        // by a lambda must be effectively final.
        Intent[] started = new Intent[1];
        waitFor("the attachment", () -> (started[0] = nextStarted()) != null || ShadowToast.shownToastCount() > toasts);
        return started[0];
    }

    private static int tapWhileShown(Activity course, int arrow) {
        int taps = 0;
        // The loop counts taps until the arrow hides. The cap of 60 makes an arrow that never
        // hides fail the assertion instead of hanging the test.
        while (course.findViewById(arrow).getVisibility() == View.VISIBLE && taps < 60) {
            click(course, arrow);
            awaitNetwork();
            taps++;
        }
        return taps;
    }

    private static LocalDate sunday(LocalDate day) {
        // A Sunday maps to itself; a Wednesday, for example, goes back three days.
        return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
    }
}
