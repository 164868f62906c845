/*
 * Shows the calendar's dated items as a scrolling list, one month at a time, using two identical
 * list containers that take turns being on screen. Month navigation first moves the
 * CalendarViewModel, then refills whichever container is hidden, then slides it in while the
 * visible one slides out. When the outgoing slide ends, that container is hidden and visibleList
 * flips, so the next navigation fills the other container. Tapping an assignment row fetches its
 * detail in the background before opening it, while an event row opens directly. The month button
 * hands the view model to CalendarActivity to swap back to the grid view.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.CalendarActivity;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;
import com.selravan.plus360home.activities.student.modal.EventDetailActivity;
import com.selravan.plus360home.adapters.CalendarListAdapter;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.AssignmentHeader;
import com.selravan.plus360home.beans.AssignmentMetadata;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.model.CalendarRange;
import com.selravan.plus360home.model.CalendarViewModel;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.ui.ColorPaletteAwareButton;
import com.selravan.plus360home.utils.AssignmentDetailUtil;
import com.selravan.plus360home.utils.CalendarUtil;
import com.selravan.plus360home.utils.DateFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarListFragment extends AbstractHomeFragment implements CalendarFragmentInterface {

    /**
     * Names which of the two containers is on screen; the other is the off-screen buffer that the
     * next month is loaded into before it slides in.
     */
    public static enum VisibleList {
        VISIBLE_LIST_MAIN,
        VISIBLE_LIST_AUX
    }

    @Inject private UserPreferenceFacade userPreferenceFacade;
    @Inject private StudentFacade studentFacade;
    @Inject private DateFactory dateFactory;
    @Inject private ColorFacade colorFacade;

    private CalendarViewModel calendarViewModel;
    /**
     * Flipped only by animationCompleteListener, so during a slide it still names the outgoing
     * container; onCreateView resets it to MAIN.
     */
    private VisibleList visibleList;
    /**
     * Assigned only in initializeCalendars and updateMainCalendar, so it stays null until one of
     * them has run.
     */
    private CalendarListAdapter mainListAdapter;
    /**
     * Replaced by a fresh adapter each time the aux list is refilled; item clicks and the today
     * button read whichever adapter matches visibleList.
     */
    private CalendarListAdapter auxListAdapter;

    //Main View
    protected ColorPaletteAwareButton monthButton;
    protected ColorPaletteAwareButton todayButton;
    protected View viewContainer;
    protected View auxViewContainer;
    protected TextView mainMonthText;
    protected TextView auxMonthText;
    protected View mainPrevButton;
    protected View auxPrevButton;
    protected View mainNextButton;
    protected View auxNextButton;
    protected StickyListHeadersListView mainCalendarList;
    protected StickyListHeadersListView auxCalendarList;
    protected View mainEmptyView;
    protected View auxEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the same layout that onCreateView inflates itself.
     */
    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_calendar_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_calendar_list, container, false);

        //main content for view
        monthButton = (ColorPaletteAwareButton) layout.findViewById(R.id.month_button);
        todayButton = (ColorPaletteAwareButton) layout.findViewById(R.id.today_button);
        viewContainer = layout.findViewById(R.id.event_view_container);
        auxViewContainer = layout.findViewById(R.id.event_view_container_2);
        mainMonthText = (TextView) layout.findViewById(R.id.event_month_text);
        auxMonthText = (TextView) layout.findViewById(R.id.event_month_text_2);
        mainPrevButton = layout.findViewById(R.id.prev_month_button);
        auxPrevButton = layout.findViewById(R.id.prev_month_button_2);
        mainNextButton = layout.findViewById(R.id.next_month_button);
        auxNextButton = layout.findViewById(R.id.next_month_button_2);
        mainCalendarList = (StickyListHeadersListView) layout.findViewById(R.id.calendar_event_list);
        auxCalendarList = (StickyListHeadersListView) layout.findViewById(R.id.calendar_event_list_2);
        mainEmptyView = layout.findViewById(R.id.empty1);
        auxEmptyView = layout.findViewById(R.id.empty2);

        // Order matters: the view model must exist before configureListView, which reads its event
        // list to build the aux adapter.
        configureDropShadows(inflater);
        configureViewModel();
        configureListContainer();

        configureNavigationButtons();
        configureListView();
        configureMonthButtons();
        configureTodayButton();

        return layout;
    }
    
    private void configureDropShadows(LayoutInflater inflater){
    	// add a drop shadow at the end of the list
        int dropShadowLayoutHeight = getResources().getDimensionPixelSize(R.dimen.drop_shadow_height);
        AbsListView.LayoutParams dropShadowLayoutParams =
        		new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dropShadowLayoutHeight);
        View mainFooter = inflater.inflate(R.layout.drop_shadow, null);
        mainFooter.setLayoutParams(dropShadowLayoutParams);
        mainCalendarList.addFooterView(mainFooter);
        
        View auxFooter = inflater.inflate(R.layout.drop_shadow, null);
        auxFooter.setLayoutParams(dropShadowLayoutParams);
        auxCalendarList.addFooterView(auxFooter);
    }

    private void configureViewModel(){
        // The model lives in a field, so it survives view re-creation and can be supplied through
        // setCalendarViewModel. An existing model is refreshed with this fragment instead of being
        // rebuilt.
        if (calendarViewModel == null) {
            calendarViewModel = new CalendarViewModel(getActivity(), studentFacade, userPreferenceFacade, this);
        } else {
            calendarViewModel.refreshDisplayedData(this);
        }
    }

    private void configureListContainer() {
        // Every new view starts with the main container as the visible one, matching
        // initializeCalendars, which fills the main list.
        visibleList = VisibleList.VISIBLE_LIST_MAIN;
    }

    private void configureNavigationButtons() {
        // The month button passes the current model to CalendarActivity.replaceListWithCalendar,
        // so the grid can continue from the same state.
        monthButton.setOnClickListener(onListClickListener);
    }

    private void configureMonthButtons() {
        // Both containers share the same listeners, because only one is on screen at a time and
        // the month itself is tracked by the model.
        mainPrevButton.setOnClickListener(onPrevMonthListener);
        mainNextButton.setOnClickListener(onNextMonthListener);
        auxPrevButton.setOnClickListener(onPrevMonthListener);
        auxNextButton.setOnClickListener(onNextMonthListener);
    }

    private void configureTodayButton(){
        todayButton.setOnClickListener(onTodayClickListener);
    }

    private void configureListView() {
        // Only the aux list gets an adapter here; the main list's adapter comes from
        // initializeCalendars. Both lists share one item listener, which picks the adapter by
        // visibleList.
        auxListAdapter = new CalendarListAdapter(colorFacade, calendarViewModel.getEventList());
        auxCalendarList.setAdapter(auxListAdapter);
        auxCalendarList.setEmptyView(auxEmptyView);
        auxCalendarList.setOnItemClickListener(onListItemClickListener);
        mainCalendarList.setOnItemClickListener(onListItemClickListener);
        // Tapping either empty view asks the model to reload the displayed data.
        mainEmptyView.setOnClickListener(emptyViewOnClickListener);
        auxEmptyView.setOnClickListener(emptyViewOnClickListener);
    }

    /**
     * Fills the hidden container, not the visible one. When aux is visible, main is refilled, and
     * the reverse, so the slide that follows brings in the new month.
     */
    private void updateCalendar() {
        if(visibleList == VisibleList.VISIBLE_LIST_AUX) {
            updateMainCalendar();
            updateNavigationButtons(mainPrevButton, mainNextButton);
        } else {
            updateAuxCalendar();
            updateNavigationButtons(auxPrevButton, auxNextButton);
        }
    }

    private void updateMainCalendar() {
        mainListAdapter = new CalendarListAdapter(colorFacade, calendarViewModel.getEventList());
        mainCalendarList.setAdapter(mainListAdapter);
        mainCalendarList.setEmptyView(mainEmptyView);
        // The month label is taken from the start of the model's current range.
        mainMonthText.setText(CalendarUtil.calendarToMonthString(calendarViewModel.getCalendarRange().getMinDate()));
    }

    private void updateAuxCalendar() {
        auxListAdapter = new CalendarListAdapter(colorFacade, calendarViewModel.getEventList());
        auxCalendarList.setAdapter(auxListAdapter);
        auxCalendarList.setEmptyView(auxEmptyView);
        auxMonthText.setText(CalendarUtil.calendarToMonthString(calendarViewModel.getCalendarRange().getMinDate()));
    }

    /**
     * An arrow is hidden (GONE) when the model reports that direction as a boundary, so the user
     * cannot page past the model's range.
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
     * The outgoing container slides out to the right while the other slides in. Only the outgoing
     * animation carries the completion listener, so the swap in onAnimationEnd happens once per
     * move. The incoming container is made visible before its animation starts so it shows during
     * the slide.
     */
    private void performPrevMonthAnimation() {
        Animation removeRight = AnimationUtils.loadAnimation(getActivity(),
                R.anim.animate_calendar_right);
        removeRight.setAnimationListener(animationCompleteListener);
        Animation addLeft = AnimationUtils.loadAnimation(getActivity(),
                R.anim.animate_calendar_in_right);
        if(visibleList == VisibleList.VISIBLE_LIST_AUX) {
            viewContainer.setVisibility(View.VISIBLE);
            viewContainer.startAnimation(addLeft);
            auxViewContainer.startAnimation(removeRight);
        } else {
            auxViewContainer.setVisibility(View.VISIBLE);
            viewContainer.startAnimation(removeRight);
            auxViewContainer.startAnimation(addLeft);
        }
    }

    /**
     * Mirror of the previous-month slide, in the opposite direction, with the completion listener
     * again on the outgoing animation only.
     */
    private void performNextMonthAnimation() {
        Animation removeLeft = AnimationUtils.loadAnimation(getActivity(),
                R.anim.animate_calendar_left);
        removeLeft.setAnimationListener(animationCompleteListener);
        Animation addRight = AnimationUtils.loadAnimation(getActivity(),
                R.anim.animate_calendar_in_left);

        if(visibleList == VisibleList.VISIBLE_LIST_AUX) {
            viewContainer.setVisibility(View.VISIBLE);
            viewContainer.startAnimation(addRight);
            auxViewContainer.startAnimation(removeLeft);
        } else {
            auxViewContainer.setVisibility(View.VISIBLE);
            viewContainer.startAnimation(removeLeft);
            auxViewContainer.startAnimation(addRight);
        }
    }

    /**
     * This is the only initializeCalendars variant supported here. It loads the given items into
     * the main container, and the range argument is not used.
     */
    @Override
    public void initializeCalendars(CalendarRange range, List<DatedObject> calendarList) {
        mainListAdapter = new CalendarListAdapter(colorFacade, calendarList);
        mainCalendarList.setAdapter(mainListAdapter);
        mainCalendarList.setEmptyView(mainEmptyView);
    }

    @Override
    public void initializeCalendars(CalendarRange range, Map<Calendar, List<Object>> calendarList) {
        // This list view has no per-day map form, so callers must use the List variant.
        throw new UnsupportedOperationException("Calendar List Fragment does not implement this method");
    }
    
    @Override
    public void initializeCalendars(Map<Calendar, AttendanceRecord> attendanceMap, CalendarRange range) {
        throw new UnsupportedOperationException("Calendar List Fragment does not implement this method");
    }

    @Override
    public void selectToday() {
        throw new UnsupportedOperationException("Calendar List Fragment does not implement this method");
    }

    /**
     * Updates the arrows of the container named by visibleList; updateHiddenNavigationButtons
     * below does the same for the other container.
     */
    @Override
    public void updateVisibleNavigationButtons() {
        if(visibleList == VisibleList.VISIBLE_LIST_MAIN) {
            updateNavigationButtons(mainPrevButton, mainNextButton);
        } else {
            updateNavigationButtons(auxPrevButton, auxNextButton);
        }
    }

    @Override
    public void updateHiddenNavigationButtons() {
        if(visibleList == VisibleList.VISIBLE_LIST_MAIN) {
            updateNavigationButtons(auxPrevButton, auxNextButton);
        } else {
            updateNavigationButtons(mainPrevButton, mainNextButton);
        }
    }

    @Override
    public void updateVisibleMonthText(CalendarRange calendarRange) {
        (visibleList == VisibleList.VISIBLE_LIST_MAIN ? mainMonthText : auxMonthText).setText(CalendarUtil.calendarToMonthString(calendarRange.getMinDate()));
    }

    public CalendarViewModel getCalendarViewModel() {
        return calendarViewModel;
    }

    public void setCalendarViewModel(CalendarViewModel calendarViewModel) {
        this.calendarViewModel = calendarViewModel;
    }

    // Click listeners///////////////////////////////////////////////////////////////////////////////

    private View.OnClickListener onListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getActivity can be null while the fragment is detached, so the click is then
            // ignored. The cast requires the host to be a CalendarActivity.
            CalendarActivity activity = (CalendarActivity) getActivity();
            if (activity != null) {
                activity.replaceListWithCalendar(calendarViewModel);
            }
        }
    };

    /**
     * The position is resolved against the adapter of the container on screen, since each
     * container has its own adapter and data.
     */
    private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item;
            if(visibleList == VisibleList.VISIBLE_LIST_MAIN) {
                item = mainListAdapter.getItem(position);
            }
            else {
                item = auxListAdapter.getItem(position);
            }
            if (item instanceof AssignmentHeader) {
                AssignmentHeader header = (AssignmentHeader) item;
                // Assignment rows hold only header data, so the full detail is fetched off the UI
                // thread before the detail screen opens.
                NetworkAwareAsyncTask<AssignmentHeader, Void, AssignmentDetail> task =
                		new NetworkAwareAsyncTask<AssignmentHeader, Void, AssignmentDetail>(CalendarListFragment.this.getActivity()) {

                    private AssignmentMetadata assignmentMetadata;
                    
                    @Override
                    protected AssignmentDetail doInBackgroundAndCatchError(AssignmentHeader... params) {
                        AssignmentHeader header = params[0];
                        // The header is kept so onPostExecuteSuccess can pass it to the detail
                        // screen as metadata.
                        this.assignmentMetadata = header;
                        String studentId = userPreferenceFacade.getStudentId();
                        // Loads the student's classwork for the header's section key, course
                        // session and assignment number, then picks the entry whose id matches
                        // that number. The "" + prefix turns the section key and session into
                        // strings.
                        return AssignmentDetailUtil.findAssignmentDetailById(
                        		studentFacade.getClassworkBySectionSessionAssignment(studentId,
                                "" + header.getSectionKey(), "" + header.getCourseSession(), header.getNumber()),
                                header.getNumber());
                    }

                    @Override
                    protected void onPostExecuteSuccess(AssignmentDetail result) {
                        // When no matching detail is found, nothing opens.
                        if (result != null) {
                        	Intent intent = AssignmentDetailActivity.createIntent(CalendarListFragment.this.getActivity(), result, this.assignmentMetadata);
                        	CalendarListFragment.this.getActivity().startActivity(intent);
                        }
                    }
                };
                // The running task is handed to registerTask from AbstractHomeFragment.
                registerTask(task.execute(header));
            } else if (item instanceof Event) {
				Event event = (Event) item;
				Intent intent = EventDetailActivity.createIntent(getActivity(), event);
				getActivity().startActivity(intent);
			}
        }
    };

    private View.OnClickListener onPrevMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the boundary check, so a click that arrives while the arrow is still shown
            // cannot move past the range.
            if(calendarViewModel.previousIsBoundary()) {
                return;
            }
            // Order: the model moves first, so updateCalendar reads the new month's events into
            // the hidden list, and only then does the slide run.
            calendarViewModel.configurePrevCalendar();
            updateCalendar();
            performPrevMonthAnimation();
        }
    };

    private View.OnClickListener onNextMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(calendarViewModel.nextIsBoundary()) {
                return;
            }
            calendarViewModel.configureNextCalendar();
            updateCalendar();
            performNextMonthAnimation();
        }
    };

    private View.OnClickListener onTodayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Today's date comes from the injected DateFactory rather than the system clock.
            Date today = dateFactory.getDate();

            // If the displayed month is already current, the list only scrolls within the visible
            // container, with no reload. When today falls outside the model's bounds, nothing
            // happens.
            if (calendarViewModel.checkIfMonthIsCurrent()) {
                if (!calendarViewModel.checkIfTodayIsInBounds()) {
                    return;
                }
                int location;
                if(visibleList == VisibleList.VISIBLE_LIST_AUX) {
                    location = auxListAdapter.findPositionOfDate(today);
                    auxCalendarList.smoothScrollToPosition(location);
                }
                else {
                    location = mainListAdapter.findPositionOfDate(today);
                    mainCalendarList.smoothScrollToPosition(location);
                }
            } else { // Month not current
                // A displayed month before the current one means today lies ahead, so the jump
                // slides like "next"; otherwise it slides like "previous".
                if (calendarViewModel.checkIfMonthIsBeforeCurrent()) {
                    calendarViewModel.configureTodayCalendar();
                    updateCalendar();
                    performNextMonthAnimation();
                } else {
                    calendarViewModel.configureTodayCalendar();
                    updateCalendar();
                    performPrevMonthAnimation();
                }
                // visibleList has not flipped yet, because that happens when the animation ends.
                // So the AUX branch positions the main list, which was just filled and is sliding
                // in. For example, with aux visible, updateCalendar filled main and setSelection
                // jumps main to today.
                int location;
                if(visibleList == VisibleList.VISIBLE_LIST_AUX) {
                    location = mainListAdapter.findPositionOfDate(today);
                    mainCalendarList.setSelection(location);
                }
                else {
                    location = auxListAdapter.findPositionOfDate(today);
                    auxCalendarList.setSelection(location);
                }
            }
        }
    };

    //Animation listener ////////////////////////////////////////////////////////////////////////////

    private Animation.AnimationListener animationCompleteListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs once the outgoing slide ends. It hides that container and flips visibleList, so
            // the newly shown container counts as visible for the next click.
            if(visibleList == VisibleList.VISIBLE_LIST_AUX) {
            	auxViewContainer.setVisibility(View.GONE);
                visibleList = VisibleList.VISIBLE_LIST_MAIN;
            }
            else {
            	viewContainer.setVisibility(View.GONE);
                visibleList = VisibleList.VISIBLE_LIST_AUX;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reloads through the model, passing this fragment back to it.
            calendarViewModel.refreshDisplayedData(CalendarListFragment.this);
        }
    };

}
