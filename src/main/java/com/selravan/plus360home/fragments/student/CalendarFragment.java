/*
 * Runs a month calendar screen that keeps two stacked grid containers (main and aux) and swaps
 * between them with slide animations whenever the month changes, so one grid is shown while the
 * other is loaded with the new month. A CalendarViewModel owns the date range and the
 * date-to-items mapping and calls back into this fragment through CalendarFragmentInterface to
 * build adapters, refresh navigation buttons and month labels. Taps on a day recolour the chosen
 * cell, then fade the event list below the grid out and back in with that day's events and
 * assignments. The visibleCalendar field is the shared state every handler reads to decide which
 * grid, adapter and buttons to touch, and it only flips when a month-change animation ends.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.CalendarActivity;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;
import com.selravan.plus360home.activities.student.modal.EventDetailActivity;
import com.selravan.plus360home.adapters.CalendarAdapter;
import com.selravan.plus360home.adapters.WeekdayAdapter;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.AssignmentHeader;
import com.selravan.plus360home.beans.AssignmentMetadata;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.model.CalendarRange;
import com.selravan.plus360home.model.CalendarViewModel;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.AssignmentDetailUtil;
import com.selravan.plus360home.utils.CalendarUtil;
import com.selravan.plus360home.utils.ColorUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CalendarFragment extends AbstractHomeFragment implements CalendarFragmentInterface {

    /**
     * The main and aux views come in pairs; at rest exactly one container is visible, and
     * visibleCalendar says which.
     */
    protected GridView gridCalendarView, auxGridCalendarView, mainWeekdayGrid, auxWeekdayGrid;
    protected LinearLayout linearLayout;
    protected Button todayButton;
    protected Button monthButton;
    protected Button listButton;
    protected TextView mainMonthText, auxMonthText;

    protected View mainPrevButton, mainNextButton, auxPrevButton, auxNextButton;
    @Inject
    private ColorFacade colorFacade;

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    @Inject
    private StudentFacade studentFacade;

    protected View mainContainer, auxContainer;

    /**
     * Event list layout params, cached on the first month-change animation end and then reused to
     * re-anchor the list under whichever container is showing.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Delay in milliseconds between starting the list fade-out and repopulating the list for a
     * newly selected date.
     */
    private static final int SHORT_ANIM_TIME = 150;


    /**
     * Names which of the two calendar containers the user currently sees; the other one is the
     * staging grid for the next month switch.
     */
    public enum VisibleCalendar {
        VISIBLE_CALENDAR_MAIN, VISIBLE_CALENDAR_AUX
    }

    /**
     * Date whose items the event list should show; read by the delayed runnable in
     * performListSwitchAndAnimation, so the latest selection wins if taps come faster than the
     * delay.
     */
    private Calendar selectedDate;
    /**
     * Grid position currently painted as selected in each grid, or -1 for none; colorSelected uses
     * it to restore the previous cell's colours.
     */
    private int mainColorPosition = -1;
    private int auxColorPosition = -1;
    protected View linearLayoutDropShadow;
    private CalendarAdapter calendarAdapter;
    private CalendarAdapter auxCalendarAdapter;
    private CalendarViewModel calendarViewModel;
    private VisibleCalendar visibleCalendar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_calendar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        this.mainContainer = rootView.findViewById(R.id.calendar_view_container);
        this.auxContainer = rootView.findViewById(R.id.calendar_view_container_2);


        this.gridCalendarView = (GridView) rootView.findViewById(R.id.calendar_view_grid);
        this.auxGridCalendarView = (GridView) rootView.findViewById(R.id.calendar_view_grid_2);
        this.todayButton = (Button) rootView.findViewById(R.id.today_button);
        this.monthButton = (Button) rootView.findViewById(R.id.month_button);
        this.listButton = (Button) rootView.findViewById(R.id.list_button);

        this.mainPrevButton = rootView.findViewById(R.id.prev_month_button);
        this.mainNextButton = rootView.findViewById(R.id.next_month_button);
        this.auxPrevButton = rootView.findViewById(R.id.prev_month_button_2);
        this.auxNextButton = rootView.findViewById(R.id.next_month_button_2);

        this.linearLayout = (LinearLayout) rootView.findViewById(R.id.event_list);
        this.linearLayoutDropShadow = rootView.findViewById(R.id.event_list_drop_shadow);
        this.mainMonthText = (TextView) rootView.findViewById(R.id.calendar_month_text);
        this.auxMonthText = (TextView) rootView.findViewById(R.id.calendar_month_text_2);
        this.mainWeekdayGrid = (GridView) rootView.findViewById(R.id.weekday_grid);
        this.auxWeekdayGrid = (GridView) rootView.findViewById(R.id.weekday_grid_2);

        // View lookups come first so that any CalendarFragmentInterface callback the model makes
        // through this fragment finds the grids and texts already bound.
        configureViewModel();
        configureWeekdayGridViews();
        configureCalendarContainers();
        configureCalendar();
        configureButtons();

        return rootView;
    }

    /**
     * Creates the view model only once; if one already exists (kept across a view rebuild or
     * supplied through setCalendarViewModel) it is asked to push its data into the freshly
     * inflated views instead.
     */
    private void configureViewModel() {
        if (this.calendarViewModel == null) {
            this.calendarViewModel = new CalendarViewModel(getActivity(),studentFacade,userPreferenceFacade,this);
        }else{
            this.calendarViewModel.refreshDisplayedData(this);
        }

    }

    /**
     * Both weekday header grids share one adapter instance, since they show the same weekday
     * labels.
     */
    private void configureWeekdayGridViews() {
        WeekdayAdapter adapter = new WeekdayAdapter(this.getActivity());
        this.mainWeekdayGrid.setAdapter(adapter);
        this.auxWeekdayGrid.setAdapter(adapter);

    }

    /**
     * A new view always starts with the main container as the one on screen.
     */
    private void configureCalendarContainers() {
        visibleCalendar = VisibleCalendar.VISIBLE_CALENDAR_MAIN;
    }

    /**
     * One listener serves both grids; it decides which adapter to query from visibleCalendar, not
     * from the clicked parent.
     */
    private void configureCalendar() {
        gridCalendarView.setOnItemClickListener(dateClickListener);
        auxGridCalendarView.setOnItemClickListener(dateClickListener);
    }

    private void configureButtons() {
        mainPrevButton.setOnClickListener(onPrevMonthListener);
        mainNextButton.setOnClickListener(onNextMonthListener);
        auxPrevButton.setOnClickListener(onPrevMonthListener);
        auxNextButton.setOnClickListener(onNextMonthListener);
        todayButton.setOnClickListener(onTodayClickListener);
        listButton.setOnClickListener(onListClickListener);

        // The list button text colour is picked by ColorUtil from the banner colour and dark gray,
        // so it stays readable against the themed banner.
        int bannerColor = colorFacade.getBannerColor();
        int contrastingColor = ColorUtil.getContrastingColor(bannerColor, getResources().getColor(R.color.darkGray), bannerColor);
        listButton.setTextColor(contrastingColor);
    }

    /**
     * Loads the view model's current range into the hidden grid, not the visible one: the hidden
     * grid is the one about to slide in. For example, with aux showing, the main adapter gets the
     * new month and the main buttons are refreshed before the animation reveals them.
     */
    private void updateCalendar() {
        if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
            updateMainCalendar();
            updateNavigationButtons(mainPrevButton, mainNextButton);
        } else {
            updateAuxCalendar();
            updateNavigationButtons(auxPrevButton, auxNextButton);
        }
    }

    /**
     * Reuses the existing adapter, replacing its bounds and mapping, then sets it on the grid
     * again so the grid redraws with the new month; the label is taken from the range's minimum
     * date.
     */
    private void updateMainCalendar() {
        calendarAdapter.setMinDate(calendarViewModel.getCalendarRange().getMinDate());
        calendarAdapter.setMaxDate(calendarViewModel.getCalendarRange().getMaxDate());
        calendarAdapter.setMapping(calendarViewModel.getMapping());
        gridCalendarView.setAdapter(calendarAdapter);
        mainMonthText.setText(CalendarUtil.calendarToMonthString(calendarViewModel.getCalendarRange().getMinDate()));
    }

    private void updateAuxCalendar() {
        auxCalendarAdapter.setMinDate(calendarViewModel.getCalendarRange().getMinDate());
        auxCalendarAdapter.setMaxDate(calendarViewModel.getCalendarRange().getMaxDate());
        auxCalendarAdapter.setMapping(calendarViewModel.getMapping());
        auxGridCalendarView.setAdapter(auxCalendarAdapter);
        auxMonthText.setText(CalendarUtil.calendarToMonthString(calendarViewModel.getCalendarRange().getMinDate()));
    }

    /**
     * A button on a boundary is removed from layout with GONE; the prev and next listeners also
     * check the boundary so a stray tap does nothing.
     */
    private void updateNavigationButtons(View previousButton, View nextButton) {

        if (calendarViewModel.previousIsBoundary()) previousButton.setVisibility(View.GONE);
        else previousButton.setVisibility(View.VISIBLE);

        if (calendarViewModel.nextIsBoundary()) nextButton.setVisibility(View.GONE);
        else nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the selection in both adapters and both colour trackers; the adapter null checks
     * cover calls made before initializeCalendars has built them.
     */
    private void clearSelection(){
        if (calendarAdapter != null) {
            calendarAdapter.setSelectedPosition(-1);
        }
        if (auxCalendarAdapter != null) {
            auxCalendarAdapter.setSelectedPosition(-1);
        }
        mainColorPosition = -1;
        auxColorPosition = -1;
    }

    /**
     * The animation carrying the completion listener runs on the container currently shown, and
     * the other container is made visible and animated in alongside it; when the listener fires,
     * the shown one is hidden and visibleCalendar flips.
     */
    private void performPrevMonthAnimation() {
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_right);
        animationIn.setAnimationListener(animationCompleteListener);

        Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_in_right);

        if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
            mainContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(animationOut);
            auxContainer.startAnimation(animationIn);

        } else {
            auxContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(animationIn);
            auxContainer.startAnimation(animationOut);
        }
    }

    /**
     * Same container choreography as performPrevMonthAnimation, with left-sliding animations for
     * moving forward a month.
     */
    private void performNextMonthAnimation() {
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_left);
        animationIn.setAnimationListener(animationCompleteListener);

        Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_in_left);

        if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
            mainContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(animationOut);
            auxContainer.startAnimation(animationIn);
        } else {
            auxContainer.setVisibility(View.VISIBLE);
            mainContainer.startAnimation(animationIn);
            auxContainer.startAnimation(animationOut);
        }
    }

    /**
     * Fades the list out, then after SHORT_ANIM_TIME rebuilds it for selectedDate and fades it
     * back in; the delay lets the old rows leave before the new ones replace them.
     */
    private void performListSwitchAndAnimation(){
        Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_list_out);
        linearLayout.startAnimation(animationOut);
        linearLayoutDropShadow.startAnimation(animationOut);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                populateEvents(selectedDate);
                performListFadeInAnimation();
            }
        }, SHORT_ANIM_TIME);
    }

    /**
     * Fade-out used on month changes; its listener empties the list once the animation ends, so no
     * stale rows remain for a month that is no longer shown.
     */
    private void performListFadeOutAnimation() {
        Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_list_out);
        animationOut.setAnimationListener(listFadeOutListener);
        linearLayout.startAnimation(animationOut);
        linearLayoutDropShadow.startAnimation(animationOut);
    }

    /**
     * Visibility is set before the animation starts so the fade-in is actually drawn.
     */
    private void performListFadeInAnimation() {
        linearLayout.setVisibility(View.VISIBLE);
        linearLayoutDropShadow.setVisibility(View.VISIBLE);
        Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_list_in);
        linearLayout.startAnimation(animationIn);
        linearLayoutDropShadow.startAnimation(animationIn);
    }


    private Animation.AnimationListener animationCompleteListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        // Finishes a month switch: hides the container that slid out, flips visibleCalendar, and
        // anchors the event list below the container now on screen so the list follows it.
        @Override
        public void onAnimationEnd(Animation animation) {


            // Fetched lazily because linearLayout's params are only needed once a swap completes;
            // the same object is then edited in place on every swap.
            if (layoutParams == null) {
                layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            }

            if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
                auxContainer.setVisibility(View.INVISIBLE);
                visibleCalendar = VisibleCalendar.VISIBLE_CALENDAR_MAIN;
                layoutParams.addRule(RelativeLayout.BELOW, R.id.calendar_view_container);
            } else {
                mainContainer.setVisibility(View.INVISIBLE);
                visibleCalendar = VisibleCalendar.VISIBLE_CALENDAR_AUX;
                layoutParams.addRule(RelativeLayout.BELOW, R.id.calendar_view_container_2);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private Animation.AnimationListener listFadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        // Clearing here, rather than when the fade starts, keeps the old rows visible while they
        // fade.
        @Override
        public void onAnimationEnd(Animation animation) {
            linearLayout.removeAllViews();
            linearLayout.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    static public class EventItemHolder {
        public Object event;
    }

    /**
     * Rebuilds the event list for one day. Nothing happens until the view model has a mapping, and
     * a day with no entry just leaves the list empty, since rows are cleared before the lookup.
     */
    private void populateEvents(Calendar calendar) {
        if (calendarViewModel.getMapping() == null) return;

        linearLayout.removeAllViews();
        linearLayout.invalidate();

        // The lookup relies on Calendar.equals, which compares the exact instant and calendar
        // settings, so the key must match the mapping's key precisely, not just the same day.
        List<Object> events = calendarViewModel.getMapping().get(calendar);
        if (events == null) {
            return;
        }

        // Each item gets its own inflated row whose tag holds the item itself;
        // onListItemClickListener reads that tag to decide what to open.
        for (Object item : events) {
            EventItemHolder holder = new EventItemHolder();
            holder.event = item;

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View listItem = layoutInflater.inflate(R.layout.calendar_event_list_item, null);

            TextView title = (TextView) listItem.findViewById(R.id.event_title);
            TextView subtitle = (TextView) listItem.findViewById(R.id.event_subtitle);

            listItem.setTag(item);
            listItem.setOnClickListener(onListItemClickListener);
            // Only Event and AssignmentHeader fill in the texts; an item of any other type is
            // still added with the row's default texts.
            if (item instanceof Event) {
                Event event = (Event) item;
                title.setText(event.getSubject());
                subtitle.setText(event.getLocation());
            } else if (item instanceof AssignmentHeader) {
                AssignmentHeader assignment = (AssignmentHeader) item;
                title.setText(assignment.getCourseDescription());
                subtitle.setText(assignment.getDescription());
            }
            linearLayout.addView(listItem);
        }
    }

    // Listener implementations
    private View.OnClickListener onPrevMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (calendarViewModel.previousIsBoundary()) return; //if tapping on disabled button

            clearSelection();
            calendarViewModel.configurePrevCalendar();
            updateCalendar();
            performPrevMonthAnimation();
            performListFadeOutAnimation();
            Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_list_out);
            animationOut.setAnimationListener(listFadeOutListener);
            linearLayout.startAnimation(animationOut);
            linearLayoutDropShadow.startAnimation(animationOut);

        }
    };

    /**
     * Mirror of onPrevMonthListener for the following month, guarded by nextIsBoundary.
     */
    private View.OnClickListener onNextMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (calendarViewModel.nextIsBoundary()) return; //if tapping on disabled button

            clearSelection();
            calendarViewModel.configureNextCalendar();
            updateCalendar();
            performNextMonthAnimation();
            performListFadeOutAnimation();
            Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.animate_calendar_list_out);
            animationOut.setAnimationListener(listFadeOutListener);
            linearLayout.startAnimation(animationOut);
            linearLayoutDropShadow.startAnimation(animationOut);
        }
    };

    /**
     * Jumps to today. If the shown month already contains today, today is selected in the visible
     * grid, provided it is within bounds. Otherwise the view model moves to today's month, which
     * is loaded into the hidden grid and slid in, and today is selected in that hidden grid.
     */
    private View.OnClickListener onTodayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (calendarViewModel.checkIfMonthIsCurrent()) {
                if (!calendarViewModel.checkIfTodayIsInBounds()) return;

                //UI Work for current month
                if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
                    // getPositionFromDate returns -1 when the date is not in the adapter's grid,
                    // in which case nothing is selected.
                    int position = auxCalendarAdapter.getPositionFromDate(CalendarUtil.getToday());
                    // If position is found in aux, just adjust colors, but month is still current
                    if (position != -1) {
                        dateSelected(VisibleCalendar.VISIBLE_CALENDAR_AUX, position, CalendarUtil.getToday());
                    }
                } else {
                    int position = calendarAdapter.getPositionFromDate(CalendarUtil.getToday());
                    if (position != -1) {
                        dateSelected(VisibleCalendar.VISIBLE_CALENDAR_MAIN, position, CalendarUtil.getToday());
                    }

                }
            } else {
                // A shown month that is not before the current one means today lies behind it, so
                // the previous-month slide is used; otherwise the next-month slide.
                if (!calendarViewModel.checkIfMonthIsBeforeCurrent()) {
                    calendarViewModel.configureTodayCalendar();
                    updateCalendar();
                    performPrevMonthAnimation();
                } else {
                    calendarViewModel.configureTodayCalendar();
                    updateCalendar();
                    performNextMonthAnimation();
                }

                // Old positions belong to the grid being replaced, so they are dropped rather than
                // restored.
                resetColorPosition();

                // visibleCalendar has not flipped yet because it only changes when the animation
                // ends, so the grid being revealed is the opposite of visibleCalendar: main when
                // aux shows, aux when main shows.
                if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
                    int position = calendarAdapter.getPositionFromDate(CalendarUtil.getToday());
                    if (position != -1) {
                        dateSelected(VisibleCalendar.VISIBLE_CALENDAR_MAIN, position, CalendarUtil.getToday());
                    }
                } else {
                    int position = auxCalendarAdapter.getPositionFromDate(CalendarUtil.getToday());
                    if (position != -1) {
                        dateSelected(VisibleCalendar.VISIBLE_CALENDAR_AUX, position, CalendarUtil.getToday());
                    }
                }
            }

        }
    };

    /**
     * Resolves the tapped position to a date through the visible grid's adapter; a null date stops
     * the tap before any colouring or list change.
     */
    private AdapterView.OnItemClickListener dateClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_MAIN) {
                selectedDate = calendarAdapter.getDateFromPosition(position);
            } else {
                selectedDate = auxCalendarAdapter.getDateFromPosition(position);
            }

            if (selectedDate == null) {
                return;
            }

            colorSelected(visibleCalendar,position);
            performListSwitchAndAnimation();
        }
    };

    /**
     * Hands the view model to the hosting CalendarActivity so the list view can show the same
     * data; nothing happens once the fragment is detached and getActivity is null.
     */
    private View.OnClickListener onListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalendarActivity activity = (CalendarActivity) getActivity();
            if (activity != null) {
                activity.replaceCalendarWithList(calendarViewModel);
            }
        }
    };

    /**
     * Event rows open their detail screen directly; assignment rows first fetch full classwork for
     * the section, session and assignment number in the background, then open the assignment
     * detail screen.
     */
    private View.OnClickListener onListItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Object item = v.getTag();
            if (item instanceof AssignmentHeader) {
                registerTask(new NetworkAwareAsyncTask<AssignmentHeader, Void, AssignmentDetail>(getActivity()) {

                    // Set in the background step and read in onPostExecuteSuccess, so the detail
                    // screen gets the header the user tapped as its metadata.
                    private AssignmentMetadata assignmentMetadata;

                    @Override
                    protected AssignmentDetail doInBackgroundAndCatchError(AssignmentHeader... params) {
                        AssignmentHeader assignmentHeader = params[0];
                        assignmentMetadata = assignmentHeader;

                        String studentId = userPreferenceFacade.getStudentId();
                        List<Course> courses = studentFacade.getClassworkBySectionSessionAssignment(studentId, Integer.toString(assignmentHeader.getSectionKey()),
                                Integer.toString(assignmentHeader.getCourseSession()), assignmentHeader.getNumber());

                        // Picks the detail matching the header's number out of the returned
                        // courses; a null result means no screen is opened.
                        return AssignmentDetailUtil.findAssignmentDetailById(courses, assignmentHeader.getNumber());
                    }

                    @Override
                    protected void onPostExecuteSuccess(AssignmentDetail assignment) {
                        if (assignment != null) {
                            Intent intent = AssignmentDetailActivity.createIntent(getActivity(), assignment, assignmentMetadata);
                            getActivity().startActivity(intent);
                        }
                    }
                }.execute((AssignmentHeader) item));
            } else if (item instanceof Event) {
                Intent intent = EventDetailActivity.createIntent(getActivity(), (Event) item);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Public entry for choosing a date programmatically: records it, recolours the cell in the
     * given grid and runs the same list switch as a tap.
     */
    public void dateSelected(VisibleCalendar calendar, int position, Calendar selectedDate){
        this.selectedDate = selectedDate;
        colorSelected(calendar,position);
        performListSwitchAndAnimation();
    }

    /**
     * Paints the cell at position with banner and text colours, then restores the previously
     * coloured cell in the same grid and records position. For example, with mainColorPosition 10
     * and a tap at 15, cell 15 turns banner-coloured, cell 10 goes back to white (or light blue if
     * it is today) and mainColorPosition becomes 15; tapping 15 again skips the restore because
     * the positions are equal.
     */
    public void colorSelected(VisibleCalendar calendar, int position) {
        if (calendar == VisibleCalendar.VISIBLE_CALENDAR_AUX) {
            //Set new View or position
            if (auxCalendarAdapter.positionIsCurrentMonth(position)) {
                // The grid child index is used as the adapter position when fetching the cell to
                // paint.
                View newSelectedView = auxGridCalendarView.getChildAt(position);

                //Don't know why we would end up here but just in case...
                if (newSelectedView == null) {
                    // With no child view to paint, the adapter is told the selected position
                    // instead, and the restore step is skipped by the early return.
                    auxCalendarAdapter.setSelectedPosition(position);
                    auxColorPosition = position;
                    return;
                }

                //First, colorize new view
                newSelectedView.setBackgroundColor(colorFacade.getBannerColor());

                TextView dateText = (TextView) newSelectedView.findViewById(R.id.date_text);
                TextView infoText = (TextView) newSelectedView.findViewById(R.id.info_icon);

                dateText.setTextColor(colorFacade.getTextColor());
                infoText.setTextColor(colorFacade.getTextColor());
            }

            //Next check for previous selections
            if (auxColorPosition != -1 && auxColorPosition != position && auxCalendarAdapter.positionIsCurrentMonth(auxColorPosition)) {
                View oldSelectedView = auxGridCalendarView.getChildAt(auxColorPosition);

                // When the old cell has no view, the method returns before recording the new
                // position, so auxColorPosition keeps the old value.
                if (oldSelectedView == null) {
                    return;
                }

                // Today's cell keeps its light blue highlight when deselected; every other day
                // goes back to white.
                if (auxCalendarAdapter.getItem(auxColorPosition).getDate().equals(CalendarUtil.getToday())) {
                    oldSelectedView.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                } else {
                    oldSelectedView.setBackgroundColor(Color.WHITE);
                }

                TextView dateText = (TextView) oldSelectedView.findViewById(R.id.date_text);
                TextView infoText = (TextView) oldSelectedView.findViewById(R.id.info_icon);

                dateText.setTextColor(getResources().getColor(R.color.darkGray));

                infoText.setTextColor(colorFacade.getBannerColor());
            }

            //Finally, set new position
            auxColorPosition = position;
        } else {
            //Set new View or position
            if (calendarAdapter.positionIsCurrentMonth(position)) {
                // Same steps as the aux branch above, against the main grid, adapter and
                // mainColorPosition.
                View newSelectedView = gridCalendarView.getChildAt(position);

                //Don't know why we would end up here but just in case...
                if (newSelectedView == null) {
                    calendarAdapter.setSelectedPosition(position);
                    mainColorPosition = position;
                    return;
                }

                //First, colorize new view
                newSelectedView.setBackgroundColor(colorFacade.getBannerColor());

                TextView dateText = (TextView) newSelectedView.findViewById(R.id.date_text);
                TextView infoText = (TextView) newSelectedView.findViewById(R.id.info_icon);

                dateText.setTextColor(colorFacade.getTextColor());
                infoText.setTextColor(colorFacade.getTextColor());
            }

            //Next check for previous selections
            if (mainColorPosition != -1 && mainColorPosition != position && calendarAdapter.positionIsCurrentMonth(mainColorPosition)) {
                View oldSelectedView = gridCalendarView.getChildAt(mainColorPosition);

                if (oldSelectedView == null) {
                    return;
                }

                if (calendarAdapter.getItem(mainColorPosition).getDate().equals(CalendarUtil.getToday())) {
                    oldSelectedView.setBackgroundColor(getResources().getColor(R.color.lightBlue));
                } else {
                    oldSelectedView.setBackgroundColor(Color.WHITE);
                }

                TextView dateText = (TextView) oldSelectedView.findViewById(R.id.date_text);
                TextView infoText = (TextView) oldSelectedView.findViewById(R.id.info_icon);
                dateText.setTextColor(getResources().getColor(R.color.darkGray));
                infoText.setTextColor(colorFacade.getBannerColor());
            }

            //Finally, set new position
            mainColorPosition = position;
        }
    }

    /**
     * Callback from the view model: selects today in the visible grid and fills the list at once,
     * without the fade animation; nothing happens when today is not in that grid.
     */
    @Override
    public void selectToday(){
        if(visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_AUX){
            int position = auxCalendarAdapter.getPositionFromDate(CalendarUtil.getToday());
            if(position != -1){
                selectedDate = CalendarUtil.getToday();
                colorSelected(visibleCalendar, position);
                populateEvents(selectedDate);
            }
        }else{
            int position = calendarAdapter.getPositionFromDate(CalendarUtil.getToday());
            if(position != -1){
                selectedDate = CalendarUtil.getToday();
                colorSelected(visibleCalendar, position);
                populateEvents(selectedDate);
        }
        }
    }

    /**
     * Forgets both painted positions without touching the adapters or cell colours.
     */
    public void resetColorPosition() {
        mainColorPosition = -1;
        auxColorPosition = -1;
    }

    /* CalendarFragmentInterface Methods */
    @Override
    public void initializeCalendars(CalendarRange range, Map<Calendar, List<Object>> mapping) {
        int height = getResources().getDimensionPixelSize(R.dimen.calendar_height);

        // Only the window height (y) is passed to the adapters.
        Point dimensions = this.getWindowDimensions();

        calendarAdapter = new CalendarAdapter(getActivity(),colorFacade,range.getMinDate(),range.getMaxDate(),mapping,height, dimensions.y);
        gridCalendarView.setAdapter(calendarAdapter);

        auxCalendarAdapter = new CalendarAdapter(getActivity(),colorFacade,CalendarUtil.getFirstOfMonth(),CalendarUtil.getLastOfMonth(),mapping,height, dimensions.y);
        auxGridCalendarView.setAdapter(auxCalendarAdapter);
    }

    @Override
    public void initializeCalendars(Map<Calendar, AttendanceRecord> attendanceRecords, CalendarRange range) {
        throw new UnsupportedOperationException("Calendar Fragment does not implement this method");
    }

    @Override
    public void initializeCalendars(CalendarRange range, List<DatedObject> dates) {
        throw new UnsupportedOperationException("Calendar Fragment does not implement this method");
    }

    /**
     * Reads the default display's size in pixels through the window service; requires the fragment
     * to be attached to an activity.
     */
    private Point getWindowDimensions(){
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Refreshes prev and next visibility on the grid the user currently sees.
     */
    @Override
    public void updateVisibleNavigationButtons() {
        if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_MAIN) {
            updateNavigationButtons(mainPrevButton, mainNextButton);
        } else {
            updateNavigationButtons(auxPrevButton, auxNextButton);
        }
    }

    @Override
    public void updateHiddenNavigationButtons() {
        if (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_MAIN) {
            updateNavigationButtons(auxPrevButton, auxNextButton);
        } else {
            updateNavigationButtons(mainPrevButton, mainNextButton);
        }
    }

    @Override
    public void updateVisibleMonthText(CalendarRange calendarRange) {
        (visibleCalendar == VisibleCalendar.VISIBLE_CALENDAR_MAIN ? mainMonthText : auxMonthText).setText(CalendarUtil.calendarToMonthString(calendarRange.getMinDate()));
    }


    /**
     * Exposes the model so a host can keep it and hand it back through setCalendarViewModel; a
     * model set before onCreateView is refreshed rather than recreated.
     */
    public CalendarViewModel getCalendarViewModel() {
        return calendarViewModel;
    }

    public void setCalendarViewModel(CalendarViewModel model) {
        this.calendarViewModel = model;
    }

}
