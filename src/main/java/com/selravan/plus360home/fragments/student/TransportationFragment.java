/*
 * Lists the student's trips in a sticky-header list. Each resume, or a tap on the empty view,
 * reads the student id from preferences and fetches the trips on a background task. An empty
 * result clears the adapter so the empty view shows. Any other result is loaded into a new
 * TransportationAdapter, which also gets the color facade.
 */
package com.selravan.plus360home.fragments.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.TransportationAdapter;
import com.selravan.plus360home.beans.Trip;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransportationFragment extends AbstractHomeFragment {

	@Inject
	private StudentFacade studentFacade;

	@Inject
	private UserPreferenceFacade userPreferenceFacade;

	@Inject
	private ColorFacade colorFacade;

	protected View emptyView;

	protected StickyListHeadersListView tripList;

	@Override
	protected int getViewResourceId() {
		return R.layout.fragment_transportation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_transportation, container, false);

		// Set up the UI elements
		tripList = (StickyListHeadersListView) rootView.findViewById(R.id.tripList);
		emptyView = rootView.findViewById(R.id.empty);

		// Add footers

		View footerView = inflater.inflate(R.layout.drop_shadow, tripList.getWrappedList(), false);
		// The footer goes on the inner ListView of the sticky-header list and is added as not
		// selectable.
		tripList.getWrappedList().addFooterView(footerView, null, false);

		// Set listeners
		emptyView.setOnClickListener(emptyViewOnClickListener);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Trips are fetched again on every resume, so the list reflects the latest data each time
		// the fragment is shown.
		getTrips();
	}

	private void getTrips() {
		final String studentId = userPreferenceFacade.getStudentId();
		registerTask(new NetworkAwareAsyncTask<String, Void, List<Trip>>(getActivity()) {
			@Override
			protected List<Trip> doInBackgroundAndCatchError(String... params) {
				// params[0] is the student id passed to execute below.
				return studentFacade.getTrips(params[0]);
			}

			@Override
			protected void onPostExecuteSuccess(List<Trip> trips) {
				// Clearing the adapter removes rows from an earlier load so that the empty view,
				// set just after, can show.
				if (trips.isEmpty()) {
					tripList.setAdapter(null);
					tripList.setEmptyView(emptyView);
				} else {
					TransportationAdapter transAdapter = new TransportationAdapter(TransportationFragment.this.getActivity(), colorFacade);
					// A new adapter is built on each load and given all trips before it is
					// attached to the list.
					transAdapter.addTrips(trips);
					tripList.setAdapter(transAdapter);
				}
			}
		}.execute(studentId));
	}

	/**
	 * Lets the user retry the trip load by tapping the empty view.
	 */
	private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getTrips();
		}
	};
}
