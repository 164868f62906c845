/*
 * Shows schedule entries as rows under sticky headers grouped by marking period, reading the
 * caller's list directly by index. Each row shows the period, the course and section, the room,
 * the building, the cycles and the teacher. The header title is the entry's first marking period
 * string, and the header id is the last digit found in that string. The school year appears only
 * in the header built for position 0.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.ScheduleEntry;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.ui.EmailTextView;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.ColorUtil;
import com.selravan.plus360home.utils.ScheduleUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ScheduleFullAdapter extends BaseAdapter implements StickyListHeadersAdapter
{
	/**
	 * Used to format string resources when binding rows.
	 */
	private Context					context;
	private List<ScheduleEntry>		scheduleEntries;
	private ColorFacade				colorFacade;
	private String					schoolYear;

	public ScheduleFullAdapter(Context context, ColorFacade colorFacade, String schoolYear, List<ScheduleEntry> scheduleEntries)
	{
		this.context = context;
		this.scheduleEntries = scheduleEntries;
		this.colorFacade = colorFacade;
		this.schoolYear = schoolYear;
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
			viewHolder.time = (TextView) convertView.findViewById(R.id.header_right);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		// The header background gradient runs from the banner colour blended with white to the
		// banner colour itself.
		int highlightColor = this.colorFacade.getBannerColor();
		int blendedColor = ColorUtil.blendColors(Color.WHITE, highlightColor);
		BackgroundUtil.applyGradient(convertView, blendedColor, highlightColor, highlightColor);

		viewHolder.title.setText(getHeaderText(position));

		// Only position 0 shows the school year; every other header clears the right-hand text,
		// which a recycled header view could still hold.
		if (position == 0)
		{
			viewHolder.time.setText(this.schoolYear);
		}
		else
		{
			viewHolder.time.setText("");
		}

		int textColor = this.colorFacade.getTextColor();
		viewHolder.title.setTextColor(textColor);
		viewHolder.time.setTextColor(textColor);

		return convertView;
	}

	@Override
	public long getHeaderId(int i)
	{
		// Only the entry's first marking period is read, so each entry needs at least one.
		List<String> markingPeriodList = this.scheduleEntries.get(i).getMarkingPeriods();
		String markingPeriods = markingPeriodList.get(0);

		// The greedy leading .* makes the group capture the last digit in the string: "Q12" gives
		// 2 and "MP3" gives 3. A string with no digit leaves the id at 0.
		Pattern p = Pattern.compile(".*(\\d{1}).*");
		Matcher m = p.matcher(markingPeriods);

		long result = 0;

		if (m.find())
		{
			result = Long.parseLong(m.group(1));
		}

		return result;
	}

	/**
	 * The header title is the first marking period string, unchanged.
	 */
	private String getHeaderText(int position)
	{
		List<String> markingPeriodList = this.scheduleEntries.get(position).getMarkingPeriods();
		return markingPeriodList.get(0);
	}

	@Override
	public int getCount()
	{
		return this.scheduleEntries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.scheduleEntries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ScheduleEntryViewHolder holder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item, parent, false);

			holder = new ScheduleEntryViewHolder();

			holder.periodTextView = (TextView) convertView.findViewById(R.id.period_text);
			holder.courseNameTextView = (TextView) convertView.findViewById(R.id.course_name_text);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
			holder.roomNumberTextView = (TextView) convertView.findViewById(R.id.room_number_text);
			holder.buildIconImageView = (ImageView) convertView.findViewById(R.id.building_icon);
			holder.buildingNameTextView = (TextView) convertView.findViewById(R.id.building_icon_text);
			holder.cycleTextView = (TextView) convertView.findViewById(R.id.cycle_text);
			holder.teacherTextView = (EmailTextView) convertView.findViewById(R.id.teacher_text);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ScheduleEntryViewHolder) convertView.getTag();
		}

		// The time field is hidden on every row of this schedule.
		holder.timeTextView.setVisibility(View.GONE);

		ScheduleEntry entry = this.scheduleEntries.get(position);
		holder.periodTextView.setText(entry.getPeriod());
		holder.courseNameTextView.setText(createCourseText(entry));
		// The room number is placed into a formatted resource string rather than shown bare.
		holder.roomNumberTextView.setText(this.context.getString(R.string.ScheduleFragment_room, entry.getRoomNumber()));
		holder.buildingNameTextView.setText(entry.getBuilding());
		holder.cycleTextView.setText(ScheduleUtil.createCommaSeparatedString(entry.getCycles()));
		holder.teacherTextView.configureEmailAddress(entry.getStaffName(), entry.getStaffEmail());

		// The building icon appears only when the class meets in a building other than the entry's
		// home building.
		if (entry.getBuilding().equals(entry.getHomeBuilding()))
		{
			holder.buildIconImageView.setVisibility(View.GONE);
		}
		else
		{
			holder.buildIconImageView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private String createCourseText(ScheduleEntry entry)
	{
		return this.context.getString(R.string.ScheduleFragment_hyphenSeparated, entry.getCourseDescription(), entry.getCourseSection());
	}

	private static class ScheduleEntryViewHolder
	{
		public TextView		periodTextView;
		public TextView		courseNameTextView;
		public TextView		timeTextView;
		public TextView		roomNumberTextView;
		public ImageView	buildIconImageView;
		public TextView		buildingNameTextView;
		public TextView		cycleTextView;
		public EmailTextView	teacherTextView;
	}

	private static class HeaderViewHolder
	{
		public TextView	title;
		public TextView	time;
	}
}
