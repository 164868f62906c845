/*
 * Feeds a sticky-header list of graded courses grouped by marking period, from either
 * progress-report or report-card periods. addIPRGrades and addRCGrades add one header title and
 * one course list per period to two parallel lists. rebuildDataSet then flattens every period's
 * courses, in order, into the adapter's own item list. getHeaderId maps a flat position back to
 * its period index, and getHeaderView uses that index to pick the title; getView fills each course
 * row and builds one table row per mark. Repeated add calls accumulate periods rather than
 * replacing them.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.IPRCourse;
import com.selravan.plus360home.beans.IPRMark;
import com.selravan.plus360home.beans.IPRMarkingPeriod;
import com.selravan.plus360home.beans.RCMarkingPeriod;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.ui.EmailTextView;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.ColorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GradeReportAdapter extends ArrayAdapter<IPRCourse> implements StickyListHeadersAdapter
{
	private static final String		TAG			= "GradeReportAdapter";
	private static final String		DATE_FORMAT	= "MM/dd/yyyy";
	/**
	 * Header titles, index-aligned with markingPeriods: entry k titles the courses in
	 * markingPeriods entry k.
	 */
	private List<String>			headerTitles;
	/**
	 * Courses per marking period, in insertion order; the flat item list is always rebuilt from
	 * this list.
	 */
	private List<List<IPRCourse>>	markingPeriods;
	private ColorFacade				colorFacade;

	public GradeReportAdapter(Context context, ColorFacade colorFacade)
	{
		super(context, 0);
		this.colorFacade = colorFacade;

		this.headerTitles = new ArrayList<String>();
		this.markingPeriods = new ArrayList<List<IPRCourse>>();
	}

	/**
	 * Turns a yyyyMMdd string into MM/dd/yyyy, so 20140315 becomes 03/15/2014. If parsing fails,
	 * it logs the bad string and formats the current date instead, so a header is still produced.
	 */
	private String parseAndFormat(String dateString)
	{
		Date date;
		try
		{
			date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
		}
		catch (ParseException e)
		{
			Log.e(TAG, "Date \"" + dateString + "\" does not match format \"yyyyMMdd\".");
			date = new Date();
		}

		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public void addIPRGrades(List<IPRMarkingPeriod> iprMarkingPeriods)
	{
		for (IPRMarkingPeriod iprMarkingPeriod : iprMarkingPeriods)
		{
			// A progress-report header embeds the period's run date, reformatted for display by
			// parseAndFormat.
			String headerTitle = getContext().getString(R.string.IprFragment_section_header, parseAndFormat(iprMarkingPeriod.getRunDate()));
			addGrades(iprMarkingPeriod, headerTitle);
		}

		rebuildDataSet();
	}

	public void addRCGrades(List<RCMarkingPeriod> markingPeriods)
	{
		for (RCMarkingPeriod markingPeriod : markingPeriods)
		{
			String headerTitle = markingPeriod.getName() ;
			addGrades(markingPeriod, headerTitle);
		}

		rebuildDataSet();
	}

	/**
	 * Both branches append the title and the course list together, which keeps headerTitles and
	 * markingPeriods aligned by index; an object of any other type adds nothing, not even its
	 * title.
	 */
	private void addGrades(Object markingPeriod, String markingPeriodName)
	{
		if (markingPeriod instanceof RCMarkingPeriod)
		{
			this.headerTitles.add(markingPeriodName);
			this.markingPeriods.add(((RCMarkingPeriod) markingPeriod).getCourses());
		}
		else if (markingPeriod instanceof IPRMarkingPeriod)
		{
			this.headerTitles.add(markingPeriodName);
			this.markingPeriods.add(((IPRMarkingPeriod) markingPeriod).getCourses());
		}
	}

	/**
	 * Clears the item list and re-adds the courses of every period, so flat positions follow the
	 * order of markingPeriods after each batch.
	 */
	private void rebuildDataSet()
	{
		clear();
		for (List<IPRCourse> markingPeriod : this.markingPeriods)
		{
			addAll(markingPeriod);
		}

		notifyDataSetChanged();
	}

	@Override
	public long getHeaderId(int i)
	{
		// Returns the index of the first period whose course list contains this item by equals.
		// With periods of 3 and 2 courses, position 4 is in the second list and gets id 1. If no
		// list contains the item, header 0 is used.
		IPRCourse item = getItem(i);

		int j = 0;
		for (List<IPRCourse> courses : this.markingPeriods)
		{
			if (courses.contains(item))
			{
				return j;
			}

			j++;
		}

		return 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.standard_section_header, parent, false);

			viewHolder = new HeaderViewHolder();

			viewHolder.title = (TextView) convertView.findViewById(R.id.header_left);
			viewHolder.date = (TextView) convertView.findViewById(R.id.header_right);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		// The background gradient runs from the banner colour blended with white to the banner
		// colour itself.
		int highlightColor = this.colorFacade.getBannerColor();
		int blendedColor = ColorUtil.blendColors(Color.WHITE, highlightColor);
		BackgroundUtil.applyGradient(convertView, blendedColor, highlightColor, highlightColor);

		// The header id is a period index, so it also serves as the index into headerTitles.
		int headerId = (int) getHeaderId(position);

		viewHolder.title.setText(this.headerTitles.get(headerId));

		int textColor = this.colorFacade.getTextColor();
		viewHolder.title.setTextColor(textColor);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// setup subviews
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grade_report_list_item, parent, false);

			holder = new ViewHolder();

			holder.courseDescription = (TextView) convertView.findViewById(R.id.course_name);
			holder.courseSection = (TextView) convertView.findViewById(R.id.course_section);
			holder.courseStaff = (EmailTextView) convertView.findViewById(R.id.course_staff);
			holder.markLayout = (TableLayout) convertView.findViewById(R.id.mark_layout);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		IPRCourse course = getItem(position);

		holder.courseDescription.setText(course.getDescription());
		holder.courseSection.setText(course.getSection());
		holder.courseStaff.configureEmailAddress(course.getStaffName(), course.getStaffEmail());

		configureMarks(holder, course);

		return convertView;
	}

	private void configureMarks(ViewHolder holder, IPRCourse course)
	{
		// The table is emptied first because a recycled view may still hold another course's
		// marks.
		holder.markLayout.removeAllViews();

		List<IPRMark> marks = course.getMarks();
		Resources res = getContext().getResources();
		int padding = res.getDimensionPixelOffset(R.dimen.text_padding);
		int size = marks.size();

		for (int i = 0; i < size; i++)
		{
			TableRow row = new TableRow(getContext());
			IPRMark mark = marks.get(i);

			TextView text1 = new TextView(getContext());
			text1.setText(mark.getType());
			text1.setMinEms(3);

			TextView text2 = new TextView(getContext());
			text2.setText(mark.getValue());

			// Format marks and comments differently

			if (codeIsMark(mark))
			{
				text1.setTextAppearance(getContext(), R.style.TextAppearance_GradeReportMark);
				text2.setTextAppearance(getContext(), R.style.TextAppearance_GradeReportMark);
			}
			else
			{
				text1.setTextAppearance(getContext(), R.style.TextAppearance_GradeReportComment_Code);
				text2.setTextAppearance(getContext(), R.style.TextAppearance_GradeReportComment);

				// When a comment is immediately followed by a mark, we want to
				// add additional vertical spacing for clarity.
				if (i + 1 < size && codeIsMark(marks.get(i + 1)))
				{
					text1.setPadding(0, 0, 0, padding);
					text2.setPadding(0, 0, 0, padding);
				}
			}

			row.addView(text1);
			row.addView(text2);
			holder.markLayout.addView(row);
		}
	}

	/**
	 * A null code counts as a mark; any code other than "M" is styled as a comment.
	 */
	private boolean codeIsMark(IPRMark mark)
	{
		return mark.getCode() == null || mark.getCode().equals("M");
	}

	private static class ViewHolder
	{
		public TextView		courseDescription;
		public TextView		courseSection;
		public EmailTextView	courseStaff;
		public TableLayout	markLayout;
	}

	private static class HeaderViewHolder
	{
		public TextView	title;
		public TextView	date;
	}
}
