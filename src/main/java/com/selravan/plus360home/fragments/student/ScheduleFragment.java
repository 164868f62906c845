/*
 * Shows the student's schedule in one of two modes, chosen with a pair of buttons: today's
 * entries, or the full school year sorted by marking period. listMode holds the active mode, and
 * each mode's adapter is kept after its first load. Switching back to a mode that already has an
 * adapter swaps it in without a network call. Each resume reloads the current mode. A load of
 * today's schedule also builds a HighlightManager from the entries, and colorListIndex and
 * unColorListIndex set or clear the highlighted row in the today adapter.
 */
package com.selravan.plus360home.fragments.student;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.ScheduleFullAdapter;
import com.selravan.plus360home.adapters.ScheduleTodayAdapter;
import com.selravan.plus360home.beans.Schedule;
import com.selravan.plus360home.beans.ScheduleEntry;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.ColorUtil;
import com.selravan.plus360home.utils.DateUtil;
import com.selravan.plus360home.utils.HighlightManager;
import com.selravan.plus360home.utils.ScheduleUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ScheduleFragment extends AbstractHomeFragment {

	@Inject
	private StudentFacade studentFacade;

	@Inject
	private ColorFacade colorFacade;

	@Inject
	private UserPreferenceFacade userPreferenceFacade;

	protected Button todayButton;

	protected Button yearButton;

	/**
	 * Reset to today in onCreateView, so a rebuilt view always starts in today mode and reloadData
	 * then fetches today's schedule.
	 */
	private ListMode listMode;

	protected StickyListHeadersListView scheduleListView;

	/**
	 * Both adapters stay cached across mode switches; null means that mode has not loaded yet.
	 */
	private ScheduleTodayAdapter scheduleTodayAdapter;

	private ScheduleFullAdapter scheduleFullAdapter;

	protected View emptyView;

	/**
	 * Built on each successful today load and stopped in onPause; null until the first today load.
	 */
	private HighlightManager highlightManager;

	private enum ListMode {
		LIST_MODE_TODAY, LIST_MODE_YEAR;
	}

	@Override
	protected int getViewResourceId() {
		return R.layout.fragment_schedule_today;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_schedule_today, container, false);

		// Set up the UI elements
		todayButton = (Button) rootView.findViewById(R.id.today_button);
		yearButton = (Button) rootView.findViewById(R.id.year_button);
		scheduleListView = (StickyListHeadersListView) rootView.findViewById(R.id.sticky_list);
		emptyView = rootView.findViewById(R.id.empty);

		// Add footers
		final ListView wrappedList = scheduleListView.getWrappedList();
		View footerView = inflater.inflate(R.layout.drop_shadow, wrappedList, false);
		// The footer goes on the ListView wrapped by the sticky-header list, since that inner list
		// is the one that holds footer views.
		wrappedList.addFooterView(footerView, null, false);

		// Initialize object state
		listMode = ListMode.LIST_MODE_TODAY;

		// Set listeners
		todayButton.setOnClickListener(onTodayClickListener);
		// The buttons only flip the mode and restyle; loading happens in the listeners when the
		// chosen mode has no cached adapter.
		yearButton.setOnClickListener(onYearClickListener);

		// Set button styles
		configureButtonStyles();

		// Initialize the empty view
		emptyView.setOnClickListener(emptyViewOnClickListener);

		return rootView;
	}

	private void loadScheduleToday(String studentId) {
		registerTask(new NetworkAwareAsyncTask<String, Void, List<ScheduleEntry>>(getActivity()) {
			@Override
			protected List<ScheduleEntry> doInBackgroundAndCatchError(String... params) {
				return studentFacade.getTodaySchedule(params[0]);
			}

			@Override
			protected void onPostExecuteSuccess(List<ScheduleEntry> result) {
				configureScheduleToday(result);
				// The empty view is attached after the adapter is set, so it shows only when the
				// loaded list has no entries; tapping it calls reloadData.
				scheduleListView.setEmptyView(emptyView);
			}
		}.execute(studentId));
	}

	public void configureScheduleToday(List<ScheduleEntry> scheduleToday) {
		// The short name of today's weekday, upper-cased, is passed to the today adapter together
		// with the entries.
		String shortDayOfWeek = DateUtil.getShortDayOfWeek().toUpperCase();
		scheduleTodayAdapter = new ScheduleTodayAdapter(getActivity(), colorFacade, shortDayOfWeek, scheduleToday);
		scheduleListView.setAdapter(scheduleTodayAdapter);
		// Each successful today load replaces highlightManager with a new one built from the fresh
		// entries and this fragment.
		highlightManager = new HighlightManager(scheduleToday, this);
	}

	private void loadScheduleFull(String studentId) {
		registerTask(new NetworkAwareAsyncTask<String, Void, Schedule>(getActivity()) {
			@Override
			protected Schedule doInBackgroundAndCatchError(String... params) {
				return studentFacade.getFullSchedule(params[0]);
			}

			@Override
			protected void onPostExecuteSuccess(Schedule result) {
				configureScheduleFull(result);
				scheduleListView.setEmptyView(emptyView);
			}
		}.execute(studentId));
	}

	public void configureScheduleFull(Schedule schedule) {
		// Entries are ordered by ScheduleUtil.sortByMarkingPeriod, and the school year name is
		// passed to the adapter as termName.
		List<ScheduleEntry> sortedScheduleEntries = ScheduleUtil.sortByMarkingPeriod(schedule);
		String termName = schedule.getSchoolYear();
		scheduleFullAdapter = new ScheduleFullAdapter(getActivity(), colorFacade, termName, sortedScheduleEntries);
		scheduleListView.setAdapter(scheduleFullAdapter);
	}

	private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			reloadData();
		}
	};

	private View.OnClickListener onTodayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// A tap on the button that is already active does nothing, so no restyle and no reload
			// happen.
			if (listMode == ListMode.LIST_MODE_TODAY) {
				return;
			}
			listMode = ListMode.LIST_MODE_TODAY;
			configureButtonStyles();
			// A cached today adapter is reused as it is; fresh data only comes from onResume or a
			// tap on the empty view.
			if (scheduleTodayAdapter != null) {
				configureListAdapter();
				return;
			}
			final String studentId = userPreferenceFacade.getStudentId();
			loadScheduleToday(studentId);
		}
	};

	private View.OnClickListener onYearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Same guard as the today button: tapping the active year button does nothing.
			if (listMode == ListMode.LIST_MODE_YEAR) {
				return;
			}
			listMode = ListMode.LIST_MODE_YEAR;
			configureButtonStyles();
			if (scheduleFullAdapter != null) {
				configureListAdapter();
				return;
			}
			final String studentId = userPreferenceFacade.getStudentId();
			loadScheduleFull(studentId);
		}
	};

	/**
	 * Highlights the item at the given position in the today list view
	 */
	public void colorListIndex(int positionInList) {
		// Expects configureScheduleToday to have built the today adapter; notifyDataSetChanged
		// redraws the rows so the new selection shows.
		scheduleTodayAdapter.setSelectedPosition(positionInList);
		scheduleTodayAdapter.notifyDataSetChanged();
	}

	public void unColorListIndex() {
		// -1 means no row is highlighted, so the redraw is skipped when there is nothing to clear.
		if (scheduleTodayAdapter.getSelectedPosition() == -1) {
			return;
		}
		scheduleTodayAdapter.setSelectedPosition(-1);
		scheduleTodayAdapter.notifyDataSetChanged();
	}

	private void configureButtonStyles() {
		int bannerColor = colorFacade.getBannerColor();
		int defaultDarkTextColor = getResources().getColor(R.color.darkGray);
		// The inactive button's text color comes from ColorUtil using the banner color and the
		// dark gray resource; the active button always gets white text on its dark drawable.
		int buttonTextColor = ColorUtil.getContrastingColor(bannerColor, defaultDarkTextColor, bannerColor);
		if (listMode == ListMode.LIST_MODE_TODAY) {
			todayButton.setBackgroundResource(R.drawable.sgbutton_left_dark);
			todayButton.setTextColor(Color.WHITE);
			yearButton.setBackgroundResource(R.drawable.sgbutton_right);
			yearButton.setTextColor(buttonTextColor);
		} else {
			todayButton.setBackgroundResource(R.drawable.sgbutton_left);
			todayButton.setTextColor(buttonTextColor);
			yearButton.setBackgroundResource(R.drawable.sgbutton_right_dark);
			yearButton.setTextColor(Color.WHITE);
		}
	}

	private void configureListAdapter() {
		// Existing rows are invalidated before the cached adapter for the current mode is set back
		// on the list.
		scheduleListView.invalidateViews();
		if (listMode == ListMode.LIST_MODE_TODAY) {
			scheduleListView.setAdapter(scheduleTodayAdapter);
		} else {
			scheduleListView.setAdapter(scheduleFullAdapter);
		}
	}

	@Override
	public void onPause() {
		// The alarm is stopped only when a manager exists and containsPeriods reports true.
		if (highlightManager != null && highlightManager.containsPeriods()) {
			highlightManager.stopAlarm();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	private void reloadData() {
		final String studentId = userPreferenceFacade.getStudentId();
		// Only the current mode is reloaded; the other mode's cached adapter keeps its older data.
		if (listMode == ListMode.LIST_MODE_TODAY) {
			loadScheduleToday(studentId);
		} else {
			loadScheduleFull(studentId);
			// In year mode an existing highlight manager has its alarm started again; in today
			// mode the load builds a new manager instead.
			if (highlightManager != null) {
				highlightManager.startAlarm();
			}
		}
	}
}
