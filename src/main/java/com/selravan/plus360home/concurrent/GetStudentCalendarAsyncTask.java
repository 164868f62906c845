/*
 * Fetches a StudentCalendar for a student id and date span in the background, then routes it to
 * one of three CalendarViewModel setters chosen by the CalendarRange fixed at construction, so one
 * task class serves the previous, current and next views.
 */
package com.selravan.plus360home.concurrent;

import android.content.Context;

import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.model.CalendarViewModel;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.lang.ref.WeakReference;
import java.util.Date;

public class GetStudentCalendarAsyncTask extends NetworkAwareAsyncTask<Object, Integer, StudentCalendar> {

	private StudentFacade studentFacade;
	private WeakReference<CalendarViewModel> weakViewModel;
	/**
	 * Must not be null, since switching on a null enum throws NullPointerException once a result
	 * arrives.
	 */
	private CalendarRange calendarRange;

    public enum CalendarRange {
        CALENDAR_RANGE_PREV,
        CALENDAR_RANGE_CURRENT,
        CALENDAR_RANGE_NEXT
    }
	
	public GetStudentCalendarAsyncTask(Context context, StudentFacade studentFacade, CalendarViewModel viewModel,
			CalendarRange calendarRange) {
		super(context);
		this.studentFacade = studentFacade;
		this.weakViewModel = new WeakReference<>(viewModel);
		this.calendarRange = calendarRange;
	}

	@Override
	protected StudentCalendar doInBackgroundAndCatchError(Object... params) {
		// execute must receive, in this order, a String id, a start Date and an end Date; a
		// different type throws ClassCastException, and fewer than three arguments throw
		// ArrayIndexOutOfBoundsException.
		String studentId = (String) params[0];
		Date startDate = (Date) params[1];
		Date endDate = (Date) params[2];
		
		return studentFacade.getStudentCalendar(studentId, startDate, endDate);
	}

	@Override
	protected void onPostExecuteSuccess(StudentCalendar result) {
		// dispatch response back to view model based on passed calendarRange
		CalendarViewModel viewModel = weakViewModel.get();
		if (viewModel != null) {
			// For example, a task built with CALENDAR_RANGE_PREV sends its result to
			// setupPrevCalendar.
			switch (calendarRange) {
			case CALENDAR_RANGE_CURRENT:
                viewModel.setupCurrentCalendarInitial(result);
				break;
			case CALENDAR_RANGE_NEXT:
				viewModel.setupNextCalendar(result);
				break;
			case CALENDAR_RANGE_PREV:
                viewModel.setupPrevCalendar(result);
				break;
			default:
				break;
			}
		}
	}

}
