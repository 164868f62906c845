/*
 * Shows a student's attendance as a month grid that slides between months, and opens a detail
 * screen when a day with a record is tapped. Two identical calendar containers, main and aux, take
 * turns: one is on screen while the other is filled with the target month and animated in. A
 * CalendarViewModel, given this fragment as its CalendarFragmentInterface, holds the month range
 * and the attendance map. The month buttons move that range, refill the hidden grid and start the
 * slide. The end of the slide flips visibleCalendar.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.modal.AttendanceDetailActivity;
import com.selravan.plus360home.adapters.CalendarAdapter;
import com.selravan.plus360home.adapters.WeekdayAdapter;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.model.CalendarRange;
import com.selravan.plus360home.model.CalendarViewModel;

import java.util.List;
import java.util.Map;

import static com.selravan.plus360home.fragments.student.CalendarFragment.VisibleCalendar.VISIBLE_CALENDAR_AUX;
import static com.selravan.plus360home.fragments.student.CalendarFragment.VisibleCalendar.VISIBLE_CALENDAR_MAIN;
import static com.selravan.plus360home.utils.CalendarUtil.calendarToMonthString;

public class AttendanceFragment extends AbstractHomeFragment
        implements CalendarFragmentInterface {
    private static final String TAG = "Attendance Fragment";

    @Inject private UserPreferenceFacade userPreferenceFacade;
    @Inject private StudentFacade studentFacade;
    @Inject private ColorFacade colorFacade;

    // layout views
    protected View mainContainer;
    /**
     * Aux is the second copy of the calendar widgets and plays the same role as main; the two swap
     * roles on every month change.
     */
    protected View auxContainer;
    protected TextView mainMonthText;
    protected TextView auxMonthText;
    protected GridView mainWeekdayGrid;
    protected GridView auxWeekdayGrid;
    protected GridView mainCalendar;
    protected GridView auxCalendar;
    protected View mainPrevButton;
    protected View mainNextButton;
    protected View auxPrevButton;
    protected View auxNextButton;

    /**
     * Both adapters are created only in initializeCalendars and are null before then. The update
     * methods, colorSelected and the date click listener all dereference them.
     */
    private CalendarAdapter calendarAdapter;
    private CalendarAdapter auxCalendarAdapter;
    private CalendarViewModel calendarViewModel;

    /**
     * Names the container on screen. It starts as main and flips only when a slide-out animation
     * ends.
     */
    private CalendarFragment.VisibleCalendar visibleCalendar;
    /**
     * Grid position highlighted in each calendar, or -1 while none has been highlighted.
     */
    private int mainColorPosition = -1;
    private int auxColorPosition = -1;

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_attendance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        // configure layout views
        mainContainer = view.findViewById(R.id.calendar_container);
        auxContainer = view.findViewById(R.id.calendar_container_2);
        mainMonthText = (TextView) view.findViewById(R.id.calendar_month_text);
        auxMonthText = (TextView) view.findViewById(R.id.calendar_month_text_2);
        mainWeekdayGrid = (GridView) view.findViewById(R.id.weekday_grid);
        auxWeekdayGrid = (GridView) view.findViewById(R.id.weekday_grid_2);
        mainCalendar = (GridView) view.findViewById(R.id.calendar_view_grid);
        auxCalendar = (GridView) view.findViewById(R.id.calendar_view_grid_2);
        mainPrevButton = view.findViewById(R.id.prev_month_button);
        mainNextButton = view.findViewById(R.id.next_month_button);
        auxPrevButton = view.findViewById(R.id.prev_month_button_2);
        auxNextButton = view.findViewById(R.id.next_month_button_2);

        // configure calendar behavior
        configureCalendarViewModel();
        configureWeekDayGridViews();
        configureCalendarContainers();
        configureCalendar();
        configureMonthButtons();

        return view;
    }

    private void configureCalendarViewModel() {
        calendarViewModel = new CalendarViewModel(getActivity(), studentFacade, userPreferenceFacade, this);
    }

    private void configureWeekDayGridViews() {
        WeekdayAdapter adapter = new WeekdayAdapter(getActivity());
        mainWeekdayGrid.setAdapter(adapter);
        // One weekday header adapter serves both grids, since the header is the same for every
        // month.
        auxWeekdayGrid.setAdapter(adapter);
    }

    private void configureCalendarContainers() {
        visibleCalendar = VISIBLE_CALENDAR_MAIN;
    }

    private void configureCalendar() {
        mainCalendar.setOnItemClickListener(dateClickListener);
        auxCalendar.setOnItemClickListener(dateClickListener);
    }

    private void configureMonthButtons() {
        mainPrevButton.setOnClickListener(onPrevMonthListener);
        mainNextButton.setOnClickListener(onNextMonthListener);
        auxPrevButton.setOnClickListener(onPrevMonthListener);
        auxNextButton.setOnClickListener(onNextMonthListener);
    }

    /**
     * Refills the hidden calendar, not the visible one: with aux showing, main is refilled to
     * slide in, and the other way round. Its buttons are set from the view model's new range
     * before that container appears.
     */
    private void updateCalendar() {
        if (visibleCalendar == VISIBLE_CALENDAR_AUX) {
            updateMainCalendar();
            updateNavigationButtons(mainPrevButton, mainNextButton);
        } else {
            updateAuxCalendar();
            updateNavigationButtons(auxPrevButton, auxNextButton);
        }
    }

    private void updateMainCalendar() {
        // Dates and grid size are recomputed before the adapter is set again, so the GridView
        // redraws with the new month. The heading shows the month of the range's start date.
        calendarAdapter.setMinDate(calendarViewModel.getCalendarRange().getMinDate());
        calendarAdapter.setMaxDate(calendarViewModel.getCalendarRange().getMaxDate());
        calendarAdapter.calculateDateList();
        calendarAdapter.calculateGridSize();
        mainCalendar.setAdapter(calendarAdapter);

        mainMonthText.setText(calendarToMonthString(calendarViewModel.getCalendarRange().getMinDate()));
    }

    private void updateAuxCalendar() {
        auxCalendarAdapter.setMinDate(calendarViewModel.getCalendarRange().getMinDate());
        auxCalendarAdapter.setMaxDate(calendarViewModel.getCalendarRange().getMaxDate());
        auxCalendarAdapter.calculateDateList();
        auxCalendarAdapter.calculateGridSize();
        auxCalendar.setAdapter(auxCalendarAdapter);

        auxMonthText.setText(calendarToMonthString(calendarViewModel.getCalendarRange().getMinDate()));
    }

    /**
     * Hides a button when the view model reports that its direction is at the range boundary, so
     * the user cannot step past the first or last month. GONE also removes the button's space from
     * the layout.
     */
    private void updateNavigationButtons(View prev, View next) {
        if (calendarViewModel.previousIsBoundary()) {
            prev.setVisibility(View.GONE);
        } else {
            prev.setVisibility(View.VISIBLE);
        }

        if (calendarViewModel.nextIsBoundary()) {
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load and perform the prev month animation. It will move the calendar out of the right
     * side of the screen -- to make room for the calendar to the left
     */
    private void performPrevMonthAnimation() {
        // calendar moving out to the right
        Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_right);
        outAnim.setAnimationListener(animationCompleteListener);
        // calendar moving in from the left
        Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_in_right);

        // The hidden container is made visible before it animates in. The outgoing one is hidden
        // by animationCompleteListener when its out animation ends.
        if (visibleCalendar == VISIBLE_CALENDAR_AUX) {
            mainContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(inAnim);
            auxContainer.startAnimation(outAnim);
        } else {
            auxContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(outAnim);
            auxContainer.startAnimation(inAnim);
        }
    }

    /**
     * Load and perform the next month animation. It will move the calendar out to the left
     * side of the screen -- to make room for the calendar coming from right
     */
    private void performNextMonthAnimation() {
        // calendar moving out to the left
        Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_left);
        outAnim.setAnimationListener(animationCompleteListener);
        // calendar moving in from the right
        Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_in_left);

        // Same container choice as the previous-month slide. Only the animation resources differ,
        // so both calendars move left.
        if (visibleCalendar == VISIBLE_CALENDAR_AUX) {
            mainContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(inAnim);
            auxContainer.startAnimation(outAnim);
        } else {
            auxContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(outAnim);
            auxContainer.startAnimation(inAnim);
        }
    }

    /*
     * Used to highlight a selected date
     */
    public void colorSelected(CalendarFragment.VisibleCalendar visible, int position) {
        // Example, with both cells laid out: aux shows position 10 in the current month and 3 was
        // highlighted before. Cell 10 turns light blue, cell 3 turns white, and auxColorPosition
        // becomes 10. A position outside the current month is not painted, but it still replaces
        // the stored position unless the method returns early.
        if (visible == VISIBLE_CALENDAR_AUX) {
            if (auxCalendarAdapter.positionIsCurrentMonth(position)) {
                View cell = auxCalendar.getChildAt(position);
                // getChildAt gives null for a child that is not laid out. In that case the adapter
                // is told to paint the cell and the position is stored, while the earlier
                // highlight is left unchanged.
                if (cell == null) {
                    // cell not laid out yet, let the adapter highlight it
                    auxCalendarAdapter.setSelectedPosition(position);
                    auxColorPosition = position;
                    return;
                } else {
                    cell.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                }
            }

            // The previous highlight is reset to white only if it differs from the new one and
            // lies in the current month. If that cell is not laid out, the method returns before
            // storing the new position.
            if (auxColorPosition != -1 && auxColorPosition != position && auxCalendarAdapter.positionIsCurrentMonth(auxColorPosition)) {
                View colored = auxCalendar.getChildAt(auxColorPosition);
                if (colored == null) {
                    return;
                }
                colored.setBackgroundColor(Color.WHITE);
            }

            auxColorPosition = position;
        } else {
            // Main-calendar branch, which repeats the aux steps above.
            if (calendarAdapter.positionIsCurrentMonth(position)) {
                View cell = mainCalendar.getChildAt(position);
                if (cell == null) {
                    // cell not laid out yet, let the adapter highlight it
                    calendarAdapter.setSelectedPosition(position);
                    mainColorPosition = position;
                    return;
                } else {
                    cell.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                }
            }

            if (mainColorPosition != -1 && mainColorPosition != position && calendarAdapter.positionIsCurrentMonth(mainColorPosition)) {
                View colored = mainCalendar.getChildAt(mainColorPosition);
                if (colored == null) {
                    return;
                }
                colored.setBackgroundColor(Color.WHITE);
            }

            mainColorPosition = position;
        }
    }

    @Override
    public void selectToday() {
        // not implemented
    }

    @Override
    public void updateVisibleNavigationButtons() {
        // Picks the button pair of the container on screen; updateHiddenNavigationButtons below
        // picks the other pair.
        if (visibleCalendar == VISIBLE_CALENDAR_MAIN) {
            updateNavigationButtons(mainPrevButton, mainNextButton);
        } else {
            updateNavigationButtons(auxPrevButton, auxNextButton);
        }
    }

    @Override
    public void updateHiddenNavigationButtons() {
        if (visibleCalendar == VISIBLE_CALENDAR_MAIN) {
            updateNavigationButtons(auxPrevButton, auxNextButton);
        } else {
            updateNavigationButtons(mainPrevButton, mainNextButton);
        }
    }

    /**
     * Updates the month text view on screen with the month of the range's start date.
     */
    @Override
    public void updateVisibleMonthText(CalendarRange calendarRange) {
        (visibleCalendar == VISIBLE_CALENDAR_MAIN ? mainMonthText : auxMonthText).setText(calendarToMonthString(calendarRange.getMinDate()));
    }

    /**
     * Not supported by this fragment.
     */
    @Override
    public void initializeCalendars(CalendarRange calendarRange, Map<java.util.Calendar, List<Object>> calendarListMap) {
        throw new UnsupportedOperationException("Attendance Fragment does not implement this method");
    }

    /**
     * Not supported by this fragment.
     */
    @Override
    public void initializeCalendars(CalendarRange range, List<DatedObject> objects) {
        throw new UnsupportedOperationException("Attendance Fragment does not implement this method");
    }

    /**
     * Creates the adapters for the main and aux calendars from the attendance records.
     */
    @Override
    public void initializeCalendars(Map<java.util.Calendar, AttendanceRecord> attendanceMapping, CalendarRange range) {
        // Both adapters take the main grid's current pixel size, which is 0 if this runs before
        // layout. They share one attendance map and the same start and end dates, and the update
        // methods later reset those dates for each month.
        int height = mainCalendar.getHeight();
        int width = mainCalendar.getWidth();

        calendarAdapter = new CalendarAdapter(getActivity(), colorFacade, attendanceMapping, range.getMinDate(), range.getMaxDate(), height, width);
        mainCalendar.setAdapter(calendarAdapter);
        auxCalendarAdapter = new CalendarAdapter(getActivity(), colorFacade, attendanceMapping, range.getMinDate(), range.getMaxDate(), height, width);
        auxCalendar.setAdapter(auxCalendarAdapter);
    }

    private View.OnClickListener onPrevMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens at the boundary. Otherwise the range moves first and the hidden grid
            // is refilled from it, and only then does the slide start, so the incoming calendar is
            // already drawn.
            if(calendarViewModel.previousIsBoundary())
                return;

            calendarViewModel.configurePrevCalendar();
            updateCalendar();
            performPrevMonthAnimation();
        }
    };

    private View.OnClickListener onNextMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirror of the previous-month listener, for the forward direction.
            if (calendarViewModel.nextIsBoundary())
                return;

            calendarViewModel.configureNextCalendar();
            updateCalendar();
            performNextMonthAnimation();
        }
    };

    private AdapterView.OnItemClickListener dateClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both grids share this listener, so the tapped position is resolved against the
            // adapter of the calendar on screen.
            java.util.Calendar date;
            if(visibleCalendar == VISIBLE_CALENDAR_MAIN)
                date = calendarAdapter.getDateFromPosition(position);
            else
                date = auxCalendarAdapter.getDateFromPosition(position);

            // The lookup needs a Calendar that equals the key as Calendar.equals defines it, which
            // means the same time and the same calendar settings. Days without a record open
            // nothing.
            AttendanceRecord record = calendarViewModel.getAttendanceMapping().get(date);
            if (record != null) {
                Intent intent = AttendanceDetailActivity.createIntent(getActivity(), record);
                getActivity().startActivity(intent);
            }
        }
    };

    private Animation.AnimationListener animationCompleteListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationRepeat(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the out animation carries this listener, so this runs once per slide. The
            // container that just left is hidden, and visibleCalendar switches to the one that
            // came in. Until then visibleCalendar still names the outgoing calendar.
            if (visibleCalendar == VISIBLE_CALENDAR_AUX) {
                auxContainer.setVisibility(View.GONE);
                visibleCalendar = VISIBLE_CALENDAR_MAIN;
            } else {
                mainContainer.setVisibility(View.GONE);
                visibleCalendar = VISIBLE_CALENDAR_AUX;
            }
        }
    };

}
