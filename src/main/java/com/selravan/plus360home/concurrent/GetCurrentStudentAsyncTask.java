/*
 * Looks up the stored student id, fetches that student off the main thread, then hands the result
 * to a CalendarViewModel on the main thread.
 */
package com.selravan.plus360home.concurrent;

import android.os.AsyncTask;

import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.model.CalendarViewModel;

import java.lang.ref.WeakReference;

public class GetCurrentStudentAsyncTask extends AsyncTask<Void, Void, Student> {

	private StudentFacade studentFacade;
	private UserPreferenceFacade userPreferenceFacade;
	/**
	 * Held weakly so a pending task does not keep the view model alive; if the model has been
	 * collected, the result is dropped.
	 */
	private WeakReference<CalendarViewModel> weakViewModel;
	
	public GetCurrentStudentAsyncTask(StudentFacade studentFacade, UserPreferenceFacade userPreferenceFacade,
			CalendarViewModel viewModel) {
		this.studentFacade = studentFacade;
		this.userPreferenceFacade = userPreferenceFacade;
		this.weakViewModel = new WeakReference<>(viewModel);
	}

	@Override
	protected Student doInBackground(Void... params) {
		// we can do this synchronously since we're already in a background thread
		String studentId = userPreferenceFacade.getStudentId();
		return studentFacade.getStudent(studentId);
	}
	
	@Override
	protected void onPostExecute(Student result) {
		// callback to view model
		CalendarViewModel viewModel = weakViewModel.get();
		if (viewModel != null) {
			// The result is passed unchecked, so a null student reaches currentStudentCallback as
			// well.
			viewModel.currentStudentCallback(result);
		}
	}

}
