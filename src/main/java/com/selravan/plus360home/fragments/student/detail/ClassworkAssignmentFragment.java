/*
 * Shows one week of a course's classwork under a date header, with arrows that step the week back
 * or forward. onCreate reads the course and the week bounds from the arguments, and onCreateView
 * builds the header and fetches the student in the background. When that fetch succeeds, the
 * school year's first and last day are parsed, the week is moved into the year if needed, the
 * header is refreshed and the first list fragment is added. Each arrow click shifts start and end
 * by seven days, swaps in a new list fragment for that week and refreshes the header. The header
 * fades its text out and back in, and hides the arrows at the year's bounds.
 */
package com.selravan.plus360home.fragments.student.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.ui.ColorPaletteAwareImageView;
import com.selravan.plus360home.utils.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClassworkAssignmentFragment extends AbstractHomeFragment {

  /**
   * Pattern for the end date when both ends share a month and year, so the range reads "Month d -
   * d yyyy" without repeating the month.
   */
  private static final String DAY_YEAR_FORMAT = "d yyyy";
  /**
   * Day offsets passed to shiftDateRange; the negative one moves the week back.
   */
  private static final int NEXT_WEEK = 7;
  /**
   * Bundle keys under which newInstance stores the course and week bounds that onCreate reads
   * back.
   */
  public static final String EXTRA_COURSE = "com.selravan.plus360home.fragments.student.detail.ClassworkClassDetailFragment.EXTRA_COURSE";
  public static final String EXTRA_START_DATE = "com.selravan.plus360home.fragments.student.detail.ClassworkClassDetailFragment.EXTRA_START_DATE";
  public static final String EXTRA_END_DATE = "com.selravan.plus360home.fragments.student.detail.ClassworkClassDetailFragment.EXTRA_END_DATE";
  private static final String FULL_DATE_FORMAT = "MMMM d yyyy";
  private static final String MONTH_DAY_FORMAT = "MMMM d";
  private static final int PREVIOUS_WEEK = -7;
  private static final String TAG = "ClassworkClassDetailFragment";

  @Inject
  private ColorFacade colorFacade;
  private Course course;
  private TextView dateRangeView;
  private Date end;
  /**
   * Both stay null until the student fetch succeeds and the date parses; updateHeader leaves the
   * arrows alone while either is null.
   */
  private Date firstDay;
  private Date lastDay;
  private View next;
  protected ColorPaletteAwareImageView nextWeek;
  private View previous;
  protected ColorPaletteAwareImageView previousWeek;
  @Inject
  private StudentFacade studentFacade;
  /**
   * The week currently shown, shared by the header, the visibility checks and every list fragment
   * created here; ensureWeekInSchoolYear and shiftDateRange replace it.
   */
  private Date start;
  @Inject
  private UserPreferenceFacade userPreferenceFacade;

  @Override
  protected int getViewResourceId() {
    return R.layout.fragment_classwork_assignment;
  }

  /**
   * Values go into the arguments Bundle rather than fields, so they are still there when the
   * system recreates the fragment and calls onCreate again.
   */
  public static ClassworkAssignmentFragment newInstance(Course course, Date start, Date end) {
    Bundle args = new Bundle();

    args.putSerializable(EXTRA_COURSE, course);
    args.putSerializable(EXTRA_START_DATE, start);
    args.putSerializable(EXTRA_END_DATE, end);

    ClassworkAssignmentFragment fragment = new ClassworkAssignmentFragment();

    fragment.setArguments(args);

    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    course = (Course) getArguments().getSerializable(EXTRA_COURSE);
    start = (Date) getArguments().getSerializable(EXTRA_START_DATE);
    end = (Date) getArguments().getSerializable(EXTRA_END_DATE);
  }

  private void getFirstAndLastDay() {
    String studentId = userPreferenceFacade.getStudentId();
    // The student id comes from preferences, and the student record supplies the school year
    // bounds; the first list fragment is added only in the success callback.
    registerTask(new NetworkAwareAsyncTask<String, Void, Student>(getActivity()) {
      @Override
      protected Student doInBackgroundAndCatchError(String... params) {
        return studentFacade.getStudent(params[0]);
      }

      @Override
      protected void onPostExecuteSuccess(Student student) {
        // Expects a four-digit year, two-digit month and two-digit day with no separators. A parse
        // failure is logged and leaves the field as it was.
        final String format = "yyyyMMdd";
        DateFormat dateFormat = new SimpleDateFormat(format);
        try {
          firstDay = dateFormat.parse(student.getFirstDay());
        } catch (ParseException e) {
          Log.e(TAG, "Date \"" + student.getFirstDay() + "\" does not match format \"" +
              format + "\".");
        }
        try {
          lastDay = dateFormat.parse(student.getLastDay());
        } catch (ParseException e) {
          Log.e(TAG, "Date \"" + student.getLastDay() + "\" does not match format \"" +
              format + "\".");
        }

        // Adjusting the week before updateHeader and before creating the list makes both use the
        // same adjusted range.
        ensureWeekInSchoolYear();

        updateHeader();
        // The first list goes in with add; later weeks use replace in the click handlers.
        getChildFragmentManager().beginTransaction().add(R.id.list_container,
            ClassworkAssignmentListFragment.newInstance(course, start, end)).commit();
      }
    }.execute(studentId));
  }

  // Moves the displayed week into the school year if it lies entirely before or after it.
  private void ensureWeekInSchoolYear() {
    // Only one branch runs, so if both bounds lie outside the week, the first day wins.
    if (firstDay != null && firstDay.after(end)) {
      start = DateUtil.getClosestSundayBefore(firstDay);
      end = DateUtil.getClosestSaturdayAfter(firstDay);
    } else if (lastDay != null && lastDay.before(start)) {
      start = DateUtil.getClosestSundayBefore(lastDay);
      end = DateUtil.getClosestSaturdayAfter(lastDay);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_classwork_assignment, container, false);
    previousWeek = (ColorPaletteAwareImageView) view.findViewById(R.id.previous_week);
    nextWeek = (ColorPaletteAwareImageView) view.findViewById(R.id.next_week);

    TextView text = (TextView) view.findViewById(R.id.class_header);
    // Needs a non-null course from the arguments; the header text and colour are set here once and
    // do not change with the week.
    text.setText(getString(R.string.ClassworkClassDetailFragment_header, course.getCourseSection
        ()));
    text.setTextColor(colorFacade.getTextColor());
    dateRangeView = (TextView) view.findViewById(R.id.current_date_range);

    // Same views as previousWeek and nextWeek: the typed fields take the click listeners, and
    // these plain references are used for visibility.
    previous = view.findViewById(R.id.previous_week);
    next = view.findViewById(R.id.next_week);

    getFirstAndLastDay();

    previousWeek.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onPreviousClick();
      }
    });

    nextWeek.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onNextClick();
      }
    });

    return view;
  }

  protected void onPreviousClick() {
    // The range is shifted first so the new list fragment and the header both see the new week;
    // the animations slide content in from the left when going back.
    shiftDateRange(PREVIOUS_WEEK);
    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.animate_fragment_from_left,
        R.anim.animate_fragment_to_right).replace(R.id.list_container, ClassworkAssignmentListFragment
        .newInstance(course, start, end)).commit();
    updateHeader();
  }

  protected void onNextClick() {
    // The mirror of onPreviousClick: moving forward slides the new list in from the right.
    shiftDateRange(NEXT_WEEK);
    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim
        .animate_fragment_from_right, R.anim.animate_fragment_to_left).replace(R.id.list_container,
        ClassworkAssignmentListFragment.newInstance(course, start, end)).commit();
    updateHeader();
  }

  private void updateHeader() {
    // The text is swapped in the fade-out's end listener, so the new range appears while the view
    // is invisible; formatDateRange reads start and end at that moment, not when this method is
    // called.
    int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator out = ObjectAnimator.ofFloat(dateRangeView, "alpha", 1f, 0f);
    out.setDuration(duration);
    out.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        dateRangeView.setText(formatDateRange());
      }
    });
    ObjectAnimator in = ObjectAnimator.ofFloat(dateRangeView, "alpha", 0f, 1f);
    in.setDuration(duration);
    set.play(out).before(in);
    set.start();

    if (firstDay == null || lastDay == null) {
      return;
    }

    // Compares full Date values including time of day. A start on or before the first day hides
    // the back arrow, and likewise an end on or after the last day hides the forward arrow.
    if (start.before(firstDay) || start.equals(firstDay)) {
      previous.setVisibility(View.GONE);
    } else {
      previous.setVisibility(View.VISIBLE);
    }

    if (end.after(lastDay) || end.equals(lastDay)) {
      next.setVisibility(View.GONE);
    } else {
      next.setVisibility(View.VISIBLE);
    }
  }

  private String formatDateRange() {
    Calendar startDateCal = Calendar.getInstance();
    Calendar endDateCal = Calendar.getInstance();

    startDateCal.setTime(start);
    endDateCal.setTime(end);

    String dateRange;

    // Three shapes: same month and year gives "Month d - d yyyy", same year but different months
    // gives "Month d - Month d yyyy", and different years spell out both ends. All use the default
    // locale and time zone.
    if (startDateCal.get(Calendar.YEAR) == endDateCal.get(Calendar.YEAR)) {
      SimpleDateFormat monthDayFormat = new SimpleDateFormat(MONTH_DAY_FORMAT);
      if (startDateCal.get(Calendar.MONTH) == endDateCal.get(Calendar.MONTH)) {
        dateRange = monthDayFormat.format(start) + " - " +
            new SimpleDateFormat(DAY_YEAR_FORMAT).format(end);
      } else {
        dateRange = monthDayFormat.format(start) + " - " +
            new SimpleDateFormat(FULL_DATE_FORMAT).format(end);
      }
    } else {
      SimpleDateFormat format = new SimpleDateFormat(FULL_DATE_FORMAT);

      dateRange = format.format(start) + " - " + format.format(
          end);
    }

    return dateRange;
  }

  /**
   * Calendar.add on DAY_OF_MONTH carries into the month and year, so adding 7 to the 28th of a
   * 30-day month gives the 5th of the next month. Both ends move by the same amount, so the week
   * keeps its length.
   */
  private void shiftDateRange(int days) {
    Calendar c = Calendar.getInstance();
    c.setTime(start);
    c.add(Calendar.DAY_OF_MONTH, days);
    start = c.getTime();

    c = Calendar.getInstance();
    c.setTime(end);
    c.add(Calendar.DAY_OF_MONTH, days);
    end = c.getTime();
  }

}
