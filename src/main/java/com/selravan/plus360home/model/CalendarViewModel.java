package com.selravan.plus360home.model;

import android.content.Context;
import android.util.Log;

import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.concurrent.GetCurrentStudentAsyncTask;
import com.selravan.plus360home.concurrent.GetStudentAttendanceAsyncTask;
import com.selravan.plus360home.concurrent.GetStudentCalendarAsyncTask;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.student.AttendanceFragment;
import com.selravan.plus360home.fragments.student.CalendarFragment;
import com.selravan.plus360home.fragments.student.CalendarFragmentInterface;
import com.selravan.plus360home.fragments.student.CalendarListFragment;
import com.selravan.plus360home.utils.AttendanceRecordUtil;
import com.selravan.plus360home.utils.CalendarUtil;
import com.selravan.plus360home.utils.StudentCalendarUtil;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Keeps the shown month range and the term bounds. It prefetches the months before and after the
 * shown one, so prev/next can swap data in without waiting. The async tasks call back into the
 * public setup methods.
 */
public class CalendarViewModel {

	private static final String TAG = "CalendarViewModel";
	
	private StudentFacade studentFacade;
	private UserPreferenceFacade userPreferenceFacade;
	private Context context;
	private Calendar today;
	private Calendar startDay;
	private Calendar endDay;
	private CalendarRange calendarRange;
	private Map<Calendar, List<Object>> mapping;
	private Map<Calendar, AttendanceRecord> attendanceMapping;
	private List<DatedObject> eventList;
	private WeakReference<CalendarFragmentInterface> weakFragment;
	private StudentCalendar nextMonthCalendar;
	private StudentCalendar prevMonthCalendar;
	private StudentCalendar todayCalendar;
	private StudentCalendar currentCalendar;
	
	
	/**
	 * Main Calendar ViewModel for storing all the relevant data for the calendar fragments
	 * and offering an easy interface to comply with the MVVM model.
	 * 
	 * @param context					Context for this activity
	 * @param studentFacade				Needed for calling data retrieval tasks
	 * @param userPreferenceFacade		Needed for retrieving active student
	 * @param cfi						Interface to tell fragment which elements to update in the fragment
	 */
	public CalendarViewModel(Context context, StudentFacade studentFacade, UserPreferenceFacade userPreferenceFacade, CalendarFragmentInterface cfi) {
		this.context = context;
		this.studentFacade = studentFacade;
		this.userPreferenceFacade = userPreferenceFacade;
		// Held weakly so this model does not keep a destroyed fragment alive. Every use must check
		// for null except refreshDisplayedData.
		weakFragment = new WeakReference<CalendarFragmentInterface>(cfi);
		configureToday();
		configureCalendarRange();
		retrieveCalendarData();
		// Gives getEventList an empty list rather than null before the first month's data arrives.
		configureEventList();
	}
	
	/**
	 * Stores the current date so that the today button will work
	 */
	private void configureToday() {
		today = CalendarUtil.getToday();
	}
	
	/**
	 * Sets up the calendar range from the first and last days of the current month
	 */
	private void configureCalendarRange() {
		calendarRange = new CalendarRange(CalendarUtil.getFirstOfMonth(), CalendarUtil.getLastOfMonth());
	}
	
	/**
	 * Gets a copy of the current student to be used to get the boundaries of the calendar
	 */
	private void retrieveCalendarData() {
		// The student comes back through currentStudentCallback. Until then startDay and endDay
		// are null, and the boundary checks would throw.
		new GetCurrentStudentAsyncTask(studentFacade, userPreferenceFacade, this).execute();
	}
	
	/**
	 * Callback for after copy of student has been retrieved. Then sets up the boundaries of the calendar
	 * by setting the date range determined from the student
	 * 
	 * @param student					The current student
	 */
	public void currentStudentCallback(Student student) {
		configureDateRange(student);
	}
	
	/**
	 * Configures the boundaries of the calendar based on the student's first and last days
	 * 
	 * @param student					The current student
	 */
	private void configureDateRange(Student student) {
		// Set up calendars to configure bounds for next and previous buttons
		startDay = Calendar.getInstance();
		endDay = Calendar.getInstance();
		String firstDayOfTerm = student.getFirstDay();
		String lastDayOfTerm = student.getLastDay();
		// A parse failure leaves that bound at the moment it was created by
		// Calendar.getInstance(). A null date string is not caught here.
		DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			startDay.setTime(sdf.parse(firstDayOfTerm));
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + firstDayOfTerm + "\" does not match format \"yyyyMMdd\".");
		}
		try {
			endDay.setTime(sdf.parse(lastDayOfTerm));
		} catch (ParseException e) {
			Log.e(TAG, "Date \"" + lastDayOfTerm + "\" does not match format \"yyyyMMdd\".");
		}
		// When the real date is outside the term, the view opens on the term's first or last
		// month. "today" then becomes that same startDay or endDay object, so the Today button
		// returns there.
		if (currentBeforeBoundary()) {
			calendarRange.setMinDate(CalendarUtil.getFirstOfMonth(startDay));
			calendarRange.setMaxDate(CalendarUtil.getLastOfMonth(startDay));
			today = startDay;
			configureGridView();
		} else if (currentPastBoundary()) {
			calendarRange.setMinDate(CalendarUtil.getFirstOfMonth(endDay));
			calendarRange.setMaxDate(CalendarUtil.getLastOfMonth(endDay));
			today = endDay;
			configureGridView();
		} else {
			configureGridView();
		}
		// Runs after the range is settled, so the buttons reflect the clamped month.
		CalendarFragmentInterface cfi = weakFragment.get();
		if (cfi != null) {
			cfi.updateVisibleNavigationButtons();
		}
	}
	
	/**
	 * Performs the actions necessary to refresh the grid view. This function should be called
	 * in the initial creation of the CalendarViewModel and on subsequent calls to the object
	 * when a new month is requested.
	 */
	private void configureGridView() {
		CalendarFragmentInterface cfi = weakFragment.get();
		if (cfi != null) {
			cfi.updateVisibleMonthText(calendarRange);
		}
		// The attendance view loads all records for the student in one call. The other views load
		// the shown month and prefetch both neighbours. A null fragment takes the calendar branch.
		if (cfi instanceof AttendanceFragment) {
			performAttendanceRecordFetch();
		} else {
			performCurrentAsyncTask();
			performNextAsyncTask();
			performPrevAsyncTask();
		}
	}
	
	/**
	 * This executes one of the CalendarRange type AsyncTasks to populate the data for a month range
	 */
	private void performCurrentAsyncTask() {
		// getMinDate and getMaxDate hand out clones, so converting them leaves the range
		// untouched.
		new GetStudentCalendarAsyncTask(context, studentFacade, this, GetStudentCalendarAsyncTask.CalendarRange.CALENDAR_RANGE_CURRENT).execute(
				userPreferenceFacade.getStudentId(), 
				new Date(calendarRange.getMinDate().getTimeInMillis()), 
				new Date(calendarRange.getMaxDate().getTimeInMillis()));
	}
	
	/**
	 * This executes one of the CalendarRange type AsyncTasks to populate the data for one month
	 * into the future. This is meant to be called in anticipation of the next button on the fragment
	 * being pressed
	 */
	private void performNextAsyncTask() {
		// Both ends are derived from the shown month's first day. That always yields the whole
		// following month, whatever the shown month's length.
		new GetStudentCalendarAsyncTask(context, studentFacade, this, GetStudentCalendarAsyncTask.CalendarRange.CALENDAR_RANGE_NEXT).execute(
				userPreferenceFacade.getStudentId(), 
				new Date(CalendarUtil.getFirstOfNextMonth(calendarRange.getMinDate()).getTimeInMillis()), 
				new Date(CalendarUtil.getLastOfNextMonth(calendarRange.getMinDate()).getTimeInMillis()));
	}
	
	/**
	 * This executes one of the CalendarRange type AsyncTasks to populate the data for one month
	 * into the past. This is meant to be called in anticipation of the previous button on the
	 * fragment being pressed
	 */
	private void performPrevAsyncTask() {
		new GetStudentCalendarAsyncTask(context, studentFacade, this, GetStudentCalendarAsyncTask.CalendarRange.CALENDAR_RANGE_PREV).execute(
				userPreferenceFacade.getStudentId(), 
				new Date(CalendarUtil.getFirstOfPrevMonth(calendarRange.getMinDate()).getTimeInMillis()), 
				new Date(CalendarUtil.getLastOfPrevMonth(calendarRange.getMinDate()).getTimeInMillis()));
	}
	
	private void performAttendanceRecordFetch() {
		new GetStudentAttendanceAsyncTask(context, studentFacade, this).execute(
				userPreferenceFacade.getStudentId());
	}
	
	private void configureEventList() {
		eventList = new ArrayList<DatedObject>();
	}
	
	/**
	 * This sets the calendar based on the next month relative to the current month used
	 * in the first init
	 */
	public void configureNextCalendar() {
		// The range must move before fetchNextData, because the prefetch it starts reads the new
		// range to load the month after it.
		calendarRange.setMinDate(CalendarUtil.getFirstOfNextMonth(calendarRange.getMinDate()));
		calendarRange.setMaxDate(CalendarUtil.getLastOfNextMonth(calendarRange.getMaxDate()));
		CalendarFragmentInterface cfi = weakFragment.get();
		// With no fragment, or on the attendance view, only the range moves and the cached months
		// are not rotated.
		if (cfi != null && !(cfi instanceof AttendanceFragment)) {
			fetchNextData();
		}
	}
	
	/**
	 * This sets the calendar based on the month before the current month used
	 * in the first init
	 */
	public void configurePrevCalendar() {
		calendarRange.setMinDate(CalendarUtil.getFirstOfPrevMonth(calendarRange.getMinDate()));
		calendarRange.setMaxDate(CalendarUtil.getLastOfPrevMonth(calendarRange.getMaxDate()));
		CalendarFragmentInterface cfi = weakFragment.get();
		if (cfi != null && !(cfi instanceof AttendanceFragment)) {
			fetchPrevData();
		}
	}
	
	/**
	 * This sets the calendar based on today's month
	 */
	public void configureTodayCalendar() {
		calendarRange.setMinDate(CalendarUtil.getFirstOfMonth(today));
		calendarRange.setMaxDate(CalendarUtil.getLastOfMonth(today));
		// Uses the month stored by setupCurrentCalendarInitial. Both neighbours are refetched
		// because the cached ones may belong to another month.
		fetchTodayData();
	}
	
	/**
	 * This fetches the data corresponding to the calendar in nextMonthCalendar
	 */
	private void fetchNextData() {
		// Rotates the cache: shown becomes previous, and the prefetched next becomes shown. This
		// relies on setupNextCalendar having already delivered; otherwise whatever
		// nextMonthCalendar holds is shown.
		prevMonthCalendar = currentCalendar;
		setupCurrentCalendar(nextMonthCalendar);
		performNextAsyncTask();
	}
	
	/**
	 * This fetches the data corresponding to the calendar in prevMonthCalendar
	 */
	private void fetchPrevData() {
		// Mirror of fetchNextData: shown becomes next, and the prefetched previous becomes shown.
		nextMonthCalendar = currentCalendar;
		setupCurrentCalendar(prevMonthCalendar);
		performPrevAsyncTask();
	}
	
	/**
	 * This fetches the data corresponding to today's month and takes the next and prev month
	 * and pull data related to them
	 */
	private void fetchTodayData() {
		setupCurrentCalendar(todayCalendar);
		performNextAsyncTask();
		performPrevAsyncTask();
	}
	
	/**
	 * Checks whether this month is the current calendar month of today
	 * 
	 * @return boolean		Truth of this month being the current calendar month
	 */
	public boolean checkIfMonthIsCurrent() {
		// Year must match too. Otherwise the same month of another year would count as current.
		if (today.get(Calendar.MONTH) == calendarRange.getMinDate().get(Calendar.MONTH) &&
			today.get(Calendar.YEAR) == calendarRange.getMinDate().get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks whether this month is before the current calendar month
	 * 
	 * @return boolean		Truth of this month being before the current calendar month
	 */
	public boolean checkIfMonthIsBeforeCurrent() {
		// Compares year first, then month. For example, today in January of year Y+1 against a
		// range in December of Y gives true through the year test alone.
		int todayYear = today.get(Calendar.YEAR);
		int rangeYear = calendarRange.getMinDate().get(Calendar.YEAR);
		if (todayYear > rangeYear || (todayYear == rangeYear &&
			today.get(Calendar.MONTH) > calendarRange.getMinDate().get(Calendar.MONTH))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the stored today falls in the actual current month
	 * 
	 * @return boolean		Truth of the stored today being in the actual current month
	 */
	public boolean checkIfTodayIsInBounds() {
		// The local "today" is the real date and shadows the field. This returns false once the
		// stored today was clamped to a term bound in another month.
		Calendar today = Calendar.getInstance();
		if (this.today.get(Calendar.MONTH) == today.get(Calendar.MONTH) && 
			this.today.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the current month range is past the end boundary
	 * 
	 * @return boolean		Truth of the current month range being after the end boundary
	 */
	private boolean currentPastBoundary() {
		// Compares month ends, so any day inside endDay's month still counts as in range.
		if (CalendarUtil.getLastOfMonth(calendarRange.getMinDate()).getTimeInMillis() > CalendarUtil.getLastOfMonth(endDay).getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if the current month range is below the first boundary
	 * 
	 * @return boolean		Truth of the current month range being before the first boundary
	 */
	private boolean currentBeforeBoundary() {
		// Compares month starts, so a term starting mid-month still allows that whole month.
		if (CalendarUtil.getFirstOfMonth(calendarRange.getMinDate()).getTimeInMillis() < CalendarUtil.getFirstOfMonth(startDay).getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if the next month button is trying to go past the end of the valid range
	 * 
	 * @return boolean		Truth of the next month being past the end boundary
	 */
	public boolean nextIsBoundary() {
		// The next month is blocked only if its first day lies after endDay.
		if (CalendarUtil.getFirstOfNextMonth(calendarRange.getMinDate()).getTimeInMillis() > endDay.getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks if the previous month button is trying to go before the start of the valid range
	 * 
	 * @return boolean		Truth of the previous month being before the start boundary
	 */
	public boolean previousIsBoundary() {
		// The previous month is blocked only if its last day lies before startDay.
		if (CalendarUtil.getLastOfPrevMonth(calendarRange.getMinDate()).getTimeInMillis() < startDay.getTimeInMillis()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This sets up the current calendar object in the ViewModel when performing the initial
	 * calendar setup function
	 * 
	 * @param todayCalendar		The StudentCalendar object of the current month
	 */
	public void setupCurrentCalendarInitial(StudentCalendar todayCalendar) {
		// Kept so configureTodayCalendar can return to this month without a fetch. The grid view
		// gets the date mapping and the list view gets the ordered events.
		this.todayCalendar = todayCalendar;
		mapping = StudentCalendarUtil.createDateEventMapping(todayCalendar);
		eventList = StudentCalendarUtil.createOrderedEventList(todayCalendar);
		CalendarFragmentInterface cfi = weakFragment.get();
		if (cfi != null) {
			if (cfi instanceof CalendarFragment) {
				cfi.initializeCalendars(calendarRange, mapping);
			} else if (cfi instanceof CalendarListFragment) {
				cfi.initializeCalendars(calendarRange, eventList);
			}
		}
		setupCurrentCalendar(todayCalendar);
		if (cfi != null && cfi instanceof CalendarFragment) {
			// Only after initializeCalendars, so the grid exists when today is selected.
			cfi.selectToday();
		}
	}
	
	/**
	 * This sets up the current calendar object in the ViewModel when using the prev and next
	 * buttons to look at new calendars
	 * 
	 * @param currentCalendar		The StudentCalendar object of the current month
	 */
	public void setupCurrentCalendar(StudentCalendar currentCalendar) {
		this.currentCalendar = currentCalendar;
		mapping = StudentCalendarUtil.createDateEventMapping(currentCalendar);
		eventList = StudentCalendarUtil.createOrderedEventList(currentCalendar);
	}
	
	/**
	 * This sets up the future calendar object in anticipation of the next button being pressed
	 * 
	 * @param nextMonthCalendar		The StudentCalendar object of the next month
	 */
	public void setupNextCalendar(StudentCalendar nextMonthCalendar) {
		this.nextMonthCalendar = nextMonthCalendar;
	}
	
	/**
	 * This sets up the past calendar object in anticipation of the previous button being pressed
	 * 
	 * @param prevMonthCalendar		The StudentCalendar object of the previous month
	 */
	public void setupPrevCalendar(StudentCalendar prevMonthCalendar) {
		this.prevMonthCalendar = prevMonthCalendar;
	}
	
	public void setupAttendanceRecords(List<AttendanceRecord> attendanceRecords) {
		// The attendance view takes the mapping first and the range second, the reverse of the
		// other initializeCalendars calls.
		attendanceMapping = AttendanceRecordUtil.createAttendanceMapping(attendanceRecords);
		// Pass the data to the view
		CalendarFragmentInterface cfi = weakFragment.get();
		if (cfi != null) {
			cfi.initializeCalendars(attendanceMapping, calendarRange);
		}
	}
	
	/**
	 * This refreshes the data that is loaded into the fragments views to recreate the internal
	 * views that can be destroyed when changing applications.
	 * 
	 * @param cfi		The interface into the fragment that will hold the views for the calendar
	 */
	public void refreshDisplayedData(CalendarFragmentInterface cfi) {
		// Rebinds to the recreated fragment. cfi must not be null here, since it is used without a
		// check.
		weakFragment = new WeakReference<CalendarFragmentInterface>(cfi);
		if (cfi instanceof CalendarFragment) {
			cfi.initializeCalendars(calendarRange, mapping);
		} else if (cfi instanceof CalendarListFragment) {
			cfi.initializeCalendars(calendarRange, eventList);
		}
		cfi.updateVisibleNavigationButtons();
		cfi.updateHiddenNavigationButtons();
		cfi.updateVisibleMonthText(calendarRange);
	}
	
	public CalendarRange getCalendarRange() {
		// Returns the live range, so its setters change what this model shows.
		return calendarRange;
	}

	public void setCalendarRange(CalendarRange calendarRange) {
		this.calendarRange = calendarRange;
	}
	
	public Calendar getStartDay() {
		return startDay;
	}

	public void setStartDay(Calendar startDay) {
		this.startDay = startDay;
	}

	public Calendar getEndDay() {
		return endDay;
	}

	public void setEndDay(Calendar endDay) {
		this.endDay = endDay;
	}

	public Map<Calendar, List<Object>> getMapping() {
		return mapping;
	}

	public void setMapping(Map<Calendar, List<Object>> mapping) {
		this.mapping = mapping;
	}

	public List<DatedObject> getEventList() {
		return eventList;
	}

	public void setEventList(List<DatedObject> eventList) {
		this.eventList = eventList;
	}

	public Map<Calendar, AttendanceRecord> getAttendanceMapping() {
		return attendanceMapping;
	}

	public void setAttendanceMapping(
			Map<Calendar, AttendanceRecord> attendanceMapping) {
		this.attendanceMapping = attendanceMapping;
	}

}
