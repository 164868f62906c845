/*
 * Feeds a sticky-header list with one day's schedule entries. getView binds each ScheduleEntry
 * into a recycled row, and getHeaderView draws a header with the dayOfWeek text on a gradient
 * built from the facade's banner color. Because getHeaderId returns 0 for every position, all rows
 * share that one header. selectedPosition is set from outside and read on each getView call to
 * choose a highlighted or plain row style.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.selravan.plus360home.utils.DateUtil;
import com.selravan.plus360home.utils.ScheduleUtil;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ScheduleTodayAdapter extends BaseAdapter implements StickyListHeadersAdapter {

  private List<ScheduleEntry> scheduleEntries;
  private Context context;
  private String dayOfWeek;
  private ColorFacade colorFacade;
  /**
   * -1 marks no highlighted row, because list positions start at 0 and never match it.
   */
  private int selectedPosition = -1;

  public ScheduleTodayAdapter(Context context, ColorFacade colorFacade, String dayOfWeek,
                              List<ScheduleEntry> scheduleEntries) {
    this.context = context;
    this.scheduleEntries = scheduleEntries;
    this.colorFacade = colorFacade;
    this.dayOfWeek = dayOfWeek;
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    HeaderViewHolder viewHolder;
    if (convertView == null) {
      // The holder is stored in the view's tag so a recycled header skips the findViewById
      // lookups. Inflating against parent with attachToRoot false gives the root its layout params
      // without adding it to the parent.
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.standard_section_header, parent, false);

      viewHolder = new HeaderViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(R.id.header_left);
      viewHolder.time = (TextView) convertView.findViewById(R.id.header_right);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (HeaderViewHolder) convertView.getTag();
    }

    // The gradient is recomputed on every call from a blend of white with the banner color and the
    // banner color itself, so a changed facade color appears whenever the header is rebound.
    int colorToUse = colorFacade.getBannerColor();
    BackgroundUtil.applyGradient(
        convertView,
        ColorUtil.blendColors(Color.WHITE, colorToUse),
        colorToUse,
        colorToUse);

    viewHolder.title.setText(dayOfWeek);
    // The right-hand slot of the shared header layout is cleared because this adapter has no value
    // to show there.
    viewHolder.time.setText("");

    int textColor = colorFacade.getTextColor();
    viewHolder.title.setTextColor(textColor);
    viewHolder.time.setTextColor(textColor);

    return convertView;
  }

  @Override
  public int getCount() {
    return scheduleEntries.size();
  }

  @Override
  public Object getItem(int position) {
    return scheduleEntries.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable if the list contents change.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ScheduleEntryViewHolder viewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_list_item,
          parent, false);

      viewHolder = new ScheduleEntryViewHolder();
      viewHolder.periodTextView = (TextView) convertView.findViewById(R.id.period_text);
      viewHolder.courseNameTextView = (TextView) convertView.findViewById(R.id.course_name_text);
      viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
      viewHolder.roomNumberTextView = (TextView) convertView.findViewById(R.id.room_number_text);
      viewHolder.buildIconImageView = (ImageView) convertView.findViewById(R.id.building_icon);
      viewHolder.buildingNameTextView = (TextView) convertView.findViewById(R.id.building_icon_text);
      viewHolder.cycleTextView = (TextView) convertView.findViewById(R.id.cycle_text);
      viewHolder.teacherTextView = (EmailTextView) convertView.findViewById(R.id.teacher_text);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ScheduleEntryViewHolder) convertView.getTag();
    }

    // Keeping the row non-clickable leaves touches to the list's own item handling instead of
    // having the row view consume them.
    convertView.setClickable(false);

    // Bind data to fields
    ScheduleEntry entry = scheduleEntries.get(position);
    viewHolder.periodTextView.setText(entry.getPeriod());
    viewHolder.courseNameTextView.setText(createCourseText(entry));
    viewHolder.timeTextView.setText(createTimeText(entry));
    viewHolder.roomNumberTextView.setText(context.getString(R.string.ScheduleFragment_room, entry.getRoomNumber()));
    viewHolder.buildingNameTextView.setText(entry.getBuilding());
    viewHolder.cycleTextView.setText(ScheduleUtil.createCommaSeparatedString(entry.getCycles()));
    viewHolder.teacherTextView.configureEmailAddress(entry.getStaffName(), entry.getStaffEmail());

    // Show remote building icon if necessary
    if (entry.getBuilding().equals(entry.getHomeBuilding())) {
      viewHolder.buildIconImageView.setVisibility(View.GONE);
    } else {
      viewHolder.buildIconImageView.setVisibility(View.VISIBLE);
    }

    // Both branches set the background and the period color, since a recycled row keeps whatever a
    // previous position applied.
    if (this.selectedPosition == position) {
      BackgroundUtil.applyBackground(convertView,
          parent.getContext().getResources().getDrawable(R.drawable.light_blue_list_item));
      viewHolder.periodTextView.setTextColor(context.getResources().getColor(R.color.darkGray));
    } else {
      BackgroundUtil.applyBackground(convertView,
          new ColorDrawable(parent.getContext().getResources().getColor(android.R.color.white)));
      viewHolder.periodTextView.setTextColor(parent.getContext().getResources().getColor(R.color.schedulePeriodGray));
    }

    return convertView;
  }

  @Override
  public long getHeaderId(int position) {
    // A constant id places every row under the single day header drawn by getHeaderView.
    return 0l;
  }

  /**
   * The course description and section are passed as the two format arguments of the
   * hyphen-separated string resource.
   */
  private String createCourseText(ScheduleEntry entry) {
    return context.getString(R.string.ScheduleFragment_hyphenSeparated,
        entry.getCourseDescription(),
        entry.getCourseSection());
  }

  /**
   * Both ISO 8601 timestamps go through DateUtil before being placed into the same
   * hyphen-separated format used for the course text.
   */
  private String createTimeText(ScheduleEntry entry) {
    return context.getString(R.string.ScheduleFragment_hyphenSeparated,
        DateUtil.convertISO8601TimestampToReadableTime(entry.getStartTime()),
        DateUtil.convertISO8601TimestampToReadableTime(entry.getEndTime()));
  }

  private static class ScheduleEntryViewHolder {
    public TextView periodTextView;
    public TextView courseNameTextView;
    public TextView timeTextView;
    public TextView roomNumberTextView;
    public ImageView buildIconImageView;
    public TextView buildingNameTextView;
    public TextView cycleTextView;
    public EmailTextView teacherTextView;
  }

  private static class HeaderViewHolder {
    public TextView title;
    public TextView time;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * The list is not notified here, so the new highlight shows only when rows are next bound.
   */
  public void setSelectedPosition(int pos) {
    selectedPosition = pos;
  }
}
