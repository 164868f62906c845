/*
 * Lists the current student's interim progress report grades. Each resume, and each tap on the
 * empty view, starts an async task that fetches the marking periods through StudentFacade. An
 * empty result clears the adapter and shows the empty view. Otherwise a new GradeReportAdapter is
 * filled with the periods and set on the sticky-header list.
 */
package com.selravan.plus360home.fragments.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.GradeReportAdapter;
import com.selravan.plus360home.beans.IPRMarkingPeriod;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProgressReportFragment extends AbstractHomeFragment {
	@Inject
	private UserPreferenceFacade userPreferenceFacade;
	@Inject
	private StudentFacade studentFacade;
	@Inject
	private ColorFacade colorFacade;

	protected StickyListHeadersListView listView;
	protected View emptyView;

	@Override
	protected int getViewResourceId() {
		return R.layout.fragment_progress_report;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_progress_report, container, false);
		listView = (StickyListHeadersListView) v.findViewById(R.id.list);
		emptyView = v.findViewById(R.id.empty);
		// The footer is added once, here, so it stays across adapter swaps. Null data and
		// isSelectable false keep it from being clicked as a row.
		View footer = inflater.inflate(R.layout.drop_shadow, listView.getWrappedList(), false);
		listView.getWrappedList().addFooterView(footer,null,false);
		emptyView.setOnClickListener(emptyViewOnClickListener);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		getInterimProgressReport();
	}

	private void getInterimProgressReport() {
		String studentId = userPreferenceFacade.getStudentId();
		NetworkAwareAsyncTask<String, Void, List<IPRMarkingPeriod>> getProgressReportTask = new NetworkAwareAsyncTask<String, Void, List<IPRMarkingPeriod>>(
				getActivity()) {

            @Override
			protected List<IPRMarkingPeriod> doInBackgroundAndCatchError(String... studentIds) {
				return studentFacade.getInterimProgressReport(studentIds[0]);
			}

			@Override
			protected void onPostExecuteSuccess(List<IPRMarkingPeriod> result) {
				// A null adapter drops the rows from a previous load before the empty view is
				// shown.
				if (result.isEmpty()) {
					listView.setAdapter(null);
					listView.setEmptyView(emptyView);
				} else {
					// A new adapter is built for each load, so no grades from an earlier load are
					// kept.
					GradeReportAdapter gradeReportAdapter = new GradeReportAdapter(
							getActivity(), colorFacade);
					gradeReportAdapter.addIPRGrades(result);
					listView.setAdapter(gradeReportAdapter);
				}
			};
		};

		registerTask(getProgressReportTask.execute(studentId));
	}

	/**
	 * Lets the user retry the fetch by tapping the empty view.
	 */
	private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			getInterimProgressReport();
		}
	};
}
