/*
 * Builds the dashboard list as up to three sticky sections in a fixed order: news entries, then
 * today's calendar items, then tomorrow's. loadNews and loadCalendar each replace their own source
 * lists and call rebuildDataSet. That method refills the ArrayAdapter rows in that order and
 * records the last item of each section. getHeaderId classifies a row by its type and by whether
 * the today list contains it, and getView uses the recorded last items to hide the divider at each
 * section's end. Today and tomorrow are fixed as date strings once, when the adapter is created,
 * and a placeholder event stands in for today when neither day has items.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AssignmentHeader;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.beans.NewsEntry;
import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.ColorUtil;
import com.selravan.plus360home.utils.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DashboardAdapter extends ArrayAdapter<Object> implements StickyListHeadersAdapter {

    /**
     * Row views for one list item, kept as the row's tag so recycled rows reuse the lookups.
     */
    private static class ViewHolder {

        public TextView title;
        public TextView subTitle;
        public TextView content;
        public View divider;
    }

    private static class HeaderViewHolder {

        public TextView icon;
        public TextView title;
        public TextView date;
    }

    /**
     * Header ids returned by getHeaderId; their order matches the order in which rebuildDataSet
     * adds the sections, so each section's rows form one contiguous run under its header.
     */
    private static final int SECTION_NEWS = 0;
    private static final int SECTION_TODAY = 1;
    private static final int SECTION_TOMORROW = 2;

    /**
     * Display pattern for header dates and news subtitles; item dates are matched in yyyyMMdd form
     * instead.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy";

    private List<NewsEntry> newsEntries = new ArrayList<NewsEntry>();
    private List<Object> calendarItemsToday = new ArrayList<Object>();
    private List<Object> calendarItemsTomorrow = new ArrayList<Object>();

    /**
     * Last item of each section as of the latest rebuildDataSet, or null when that section is
     * empty; compared with equals to hide the trailing divider.
     */
    private NewsEntry lastNewsEntry;
    private Object lastCalendarItemToday;
    private Object lastCalendarItemTomorrow;

    /**
     * yyyyMMdd keys matched against item dates, plus their display forms for headers; all four are
     * set only in the constructor.
     */
    private String dateToday;
    private String dateTodayDisplay;
    private String dateTomorrow;
    private String dateTomorrowDisplay;

    /**
     * True after loadCalendar found no items for either day and inserted the placeholder; false
     * before loadCalendar runs.
     */
    private boolean isCalendarEmpty;

    private ColorFacade colorFacade;

    public DashboardAdapter(Context context, ColorFacade colorFacade) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter default.
        super(context, 0);
        this.colorFacade = colorFacade;

        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        DateFormat displayFormat = new SimpleDateFormat(DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        dateToday = format.format(calendar.getTime());
        dateTodayDisplay = displayFormat.format(calendar.getTime());
        // Calendar.add rolls over month and year ends, so tomorrow is correct on the last day of a
        // month.
        calendar.add(Calendar.DATE, 1);
        dateTomorrow = format.format(calendar.getTime());
        dateTomorrowDisplay = displayFormat.format(calendar.getTime());
    }

    public void loadNews(List<NewsEntry> newsEntries) {
        // The given list is kept by reference rather than copied.
        this.newsEntries = newsEntries;
        rebuildDataSet();
    }

    public void loadCalendar(StudentCalendar calendar) {
        // Both day lists are cleared first so a repeated load replaces rather than appends; items
        // dated on any other day are dropped, and within a day assignments come before events.
        calendarItemsToday.clear();
        calendarItemsTomorrow.clear();

        for (AssignmentHeader assignment : calendar.getAssignments()) {
            if (assignment.getDate().equals(dateToday)) {
                calendarItemsToday.add(assignment);
            } else if (assignment.getDate().equals(dateTomorrow)) {
                calendarItemsTomorrow.add(assignment);
            }
        }
        for (Event event : calendar.getEvents()) {
            if (event.getDate().equals(dateToday)) {
                calendarItemsToday.add(event);
            } else if (event.getDate().equals(dateTomorrow)) {
                calendarItemsTomorrow.add(event);
            }
        }
        isCalendarEmpty = calendarItemsToday.isEmpty() && calendarItemsTomorrow.isEmpty();
        // The placeholder carries today's date and goes in the today list, so getHeaderId places
        // it under the Today header.
        if (isCalendarEmpty) {
            Event event = new Event();
            event.setSubject(getContext().getResources().getString(R.string.DashboardFragment_noCalenderItems));
            event.setDate(dateToday);
            calendarItemsToday.add(event);
        }
        rebuildDataSet();
    }

    private void rebuildDataSet() {
        // ArrayAdapter.clear and addAll replace the rows shown; the three addAll calls fix the
        // section order of news, today, tomorrow.
        clear();
        if (newsEntries.isEmpty()) {
            lastNewsEntry = null;
        } else {
            lastNewsEntry = newsEntries.get(newsEntries.size() - 1);
            addAll(newsEntries);
        }
        if (calendarItemsToday.isEmpty()) {
            lastCalendarItemToday = null;
        } else {
            lastCalendarItemToday = calendarItemsToday.get(calendarItemsToday.size() - 1);
            addAll(calendarItemsToday);
        }
        if (calendarItemsTomorrow.isEmpty()) {
            lastCalendarItemTomorrow = null;
        } else {
            lastCalendarItemTomorrow = calendarItemsTomorrow.get(calendarItemsTomorrow.size() - 1);
            addAll(calendarItemsTomorrow);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        Object item = getItem(position);
        if (item instanceof NewsEntry) {
            return SECTION_NEWS;
        }

        // Any non-news row that equals no item in the today list is counted as tomorrow.
        return calendarItemsToday.contains(item) ? SECTION_TODAY : SECTION_TOMORROW;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.standard_section_header, parent,
                    false);
            holder = new HeaderViewHolder();
            holder.icon = (TextView) convertView.findViewById(R.id.header_icon);
            holder.title = (TextView) convertView.findViewById(R.id.header_left);
            holder.date = (TextView) convertView.findViewById(R.id.header_right);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Fill in the TextViews
        int headerColor = colorFacade.getBannerColor();
        int textColor = colorFacade.getTextColor();
        int sectionId = (int) getHeaderId(position);
        int startColor;
        // News headers get a fixed red gradient, white text and a visible icon, and show today's
        // display date; the two day headers use the banner gradient and text color from the facade
        // and hide the icon.
        switch (sectionId) {
        case SECTION_NEWS:
            startColor = getContext().getResources().getColor(R.color.redGradientStart);
            headerColor = getContext().getResources().getColor(R.color.redGradientEnd);
            BackgroundUtil.applyGradient(convertView, startColor, headerColor);
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.DashboardFragment_sectionHeaderTitle_news);
            // Text colors are set after the appearances so the explicit color takes precedence
            // over any color the style carries.
            holder.title.setTextAppearance(getContext(), R.style.TextAppearance_SectionHeader_News);
            holder.date.setText(dateTodayDisplay);
            holder.date.setTextAppearance(getContext(), R.style.TextAppearance_SectionHeader_News);
            holder.title.setTextColor(Color.WHITE);
            holder.date.setTextColor(Color.WHITE);
            break;
        case SECTION_TODAY:
            startColor = ColorUtil.blendColors(Color.WHITE, headerColor);
            BackgroundUtil.applyGradient(convertView, startColor, headerColor, headerColor);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(R.string.DashboardFragment_sectionHeaderTitle_today);
            holder.title.setTextAppearance(getContext(), R.style.TextAppearance_SectionHeader);
            holder.date.setText(dateTodayDisplay);
            holder.date.setTextAppearance(getContext(), R.style.TextAppearance_SectionHeader);
            holder.title.setTextColor(textColor);
            holder.date.setTextColor(textColor);
            break;
        case SECTION_TOMORROW:
            startColor = ColorUtil.blendColors(Color.WHITE, headerColor);
            BackgroundUtil.applyGradient(convertView, startColor, headerColor, headerColor);
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(R.string.DashboardFragment_sectionHeaderTitle_tomorrow);
            holder.title.setTextAppearance(getContext(), R.style.TextAppearance_SectionHeader);
            holder.date.setText(dateTomorrowDisplay);
            holder.date.setTextAppearance(getContext(), R.style.TextAppearance_SectionHeader);
            holder.title.setTextColor(textColor);
            holder.date.setTextColor(textColor);
            break;
        default:
            break;
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View outerView = convertView;
        if (convertView == null) {
            outerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) outerView.findViewById(R.id.title);
            holder.subTitle = (TextView) outerView.findViewById(R.id.subTitle);
            holder.content = (TextView) outerView.findViewById(R.id.content);
            holder.divider = outerView.findViewById(R.id.divider);
            outerView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object item = getItem(position);
        // News rows are disabled and drawn on a fixed pink background.
        if (item instanceof NewsEntry) {
            outerView.setEnabled(false);
            Drawable background = new ColorDrawable(getContext().getResources().getColor(R.color.pink));
            BackgroundUtil.applyBackground(outerView, background);
            configureView(holder, (NewsEntry) item);
        } else {
            // A recycled news or placeholder row is made selectable again with no extra padding.
            outerView.setEnabled(true);
            outerView.setClickable(false);
            outerView.setPadding(0, 0, 0, 0);
            // When set, the only calendar row is the placeholder, which is disabled, loses any
            // click listener and gets double text padding above and below.
            if (isCalendarEmpty) {
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.text_padding_double);
                outerView.setEnabled(false);
                outerView.setOnClickListener(null);
                outerView.setPadding(0, padding, 0, padding);
            }
            // Background and divider color are reset on every bind because rows are recycled
            // across sections, and a recycled news row would otherwise keep its pink background
            // and white divider.
            Drawable background = getContext().getResources().getDrawable(R.drawable.list_item);
            BackgroundUtil.applyBackground(outerView, background);
            holder.divider.setBackgroundColor(getContext().getResources().getColor(R.color.lightGray));
            if (item instanceof AssignmentHeader) {
                configureView(holder, (AssignmentHeader) item);
            } else if (item instanceof Event) {
                configureView(holder, (Event) item);
            }
        }

        // The divider is hidden under the final row of each section so no line sits directly above
        // the next header.
        if (isLastItemInSection(item)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return outerView;
    }

    /**
     * Uses equals, so a row equal to a section's last item also loses its divider.
     */
    private boolean isLastItemInSection(Object item) {
        if (item instanceof NewsEntry) {
            return item.equals(lastNewsEntry);
        } else {
            return item.equals(lastCalendarItemToday) || item.equals(lastCalendarItemTomorrow);
        }
    }

    private void configureView(ViewHolder holder, NewsEntry newsEntry) {
        // News dates arrive as yyyyMMdd and are shown in the MM/dd/yyyy display pattern.
        String subTitle = DateUtil.convertDate(newsEntry.getDate(), "yyyyMMdd", DATE_FORMAT);
        holder.title.setText(newsEntry.getTitle());
        holder.title.setVisibility(View.VISIBLE);
        holder.subTitle.setText(subTitle);
        holder.subTitle.setVisibility(View.VISIBLE);
        holder.content.setText(newsEntry.getItem());
        holder.content.setVisibility(View.VISIBLE);
        // News rows use a white divider, calendar rows a light gray one.
        holder.divider.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
    }

    private void configureView(ViewHolder holder, AssignmentHeader assignment) {
        holder.title.setText(assignment.getDescription());
        holder.title.setVisibility(View.VISIBLE);
        holder.subTitle.setText(assignment.getCourseDescription());
        holder.subTitle.setVisibility(View.VISIBLE);
        holder.content.setText(assignment.getAssignmentDetail());
        holder.content.setVisibility(View.VISIBLE);
        holder.divider.setBackgroundColor(getContext().getResources().getColor(R.color.lightGray));
    }

    private void configureView(ViewHolder holder, Event event) {
        holder.title.setText(event.getSubject());
        holder.title.setVisibility(View.VISIBLE);
        holder.subTitle.setVisibility(View.GONE);
        // Events have no subtitle; the content line shows the location only when it is non-null
        // and non-empty, and is hidden otherwise so no blank line remains.
        if (event.getLocation() != null && event.getLocation().length() > 0) {
            holder.content.setText(event.getLocation());
            holder.content.setVisibility(View.VISIBLE);
        } else {
            holder.content.setVisibility(View.GONE);
        }
        holder.divider.setBackgroundColor(getContext().getResources().getColor(R.color.lightGray));
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when there is no news and loadCalendar found no items for either day;
        // even then the placeholder row is present once loadCalendar has run.
        return newsEntries.isEmpty() && isCalendarEmpty;
    }
}
