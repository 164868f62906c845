/*
 * Fetches attendance records for the string given as the first execute argument and passes them to
 * a CalendarViewModel, using the NetworkAwareAsyncTask hooks instead of the plain AsyncTask ones.
 */
package com.selravan.plus360home.concurrent;

import android.content.Context;

import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.model.CalendarViewModel;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetStudentAttendanceAsyncTask extends NetworkAwareAsyncTask<String, Void, List<AttendanceRecord>> {

	private StudentFacade studentFacade;
	/**
	 * Weak so the task never keeps the view model in memory; a collected model simply skips the
	 * update.
	 */
	private WeakReference<CalendarViewModel> weakViewModel;
	
	public GetStudentAttendanceAsyncTask(Context context, StudentFacade studentFacade, CalendarViewModel viewModel) {
		super(context);
		this.studentFacade = studentFacade;
		this.weakViewModel = new WeakReference<>(viewModel);
	}

	@Override
	protected List<AttendanceRecord> doInBackgroundAndCatchError(String... params) {
		// Only params[0] is read; executing with no arguments throws
		// ArrayIndexOutOfBoundsException, and extra arguments are ignored.
		return studentFacade.getAttendance(params[0]);
	}

	@Override
	protected void onPostExecuteSuccess(List<AttendanceRecord> result) {
		// pass records to view model
		CalendarViewModel viewModel = weakViewModel.get();
		if (viewModel != null) {
			viewModel.setupAttendanceRecords(result);
		}
	}
	
}
