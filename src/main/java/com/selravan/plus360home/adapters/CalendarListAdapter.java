/*
 * Feeds a sticky-header list with dated calendar items, one row per item and one header per
 * distinct date string. The constructor sorts the supplied list in place with
 * DatedObjectComparator. It then builds the list of distinct dates and a map from each row
 * position to its header index. getHeaderId and getHeaderView read those two structures, so they
 * match the rows only while the list is left unchanged afterwards. Each row shows a title and
 * subtitle taken from either an Event or an AssignmentHeader, and findPositionOfDate lets callers
 * jump to the first item on or after a given day.
 */
package com.selravan.plus360home.adapters;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AssignmentHeader;
import com.selravan.plus360home.beans.DatedObject;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.comparators.DatedObjectComparator;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.CalendarUtil;
import com.selravan.plus360home.utils.ColorUtil;
import com.selravan.plus360home.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static class HeaderViewHolder {

        public TextView text;
    }

    /**
     * Pattern of the date strings held by the items; findPositionOfDate relies on strings in this
     * pattern sorting lexically in calendar order.
     */
    private static final String DATE_FORMAT = "yyyyMMdd";

    private ColorFacade colorFacade;
    /**
     * Distinct item dates in first-seen order; a header id is an index into this list.
     */
    private List<String> headers = new ArrayList<String>();
    private List<DatedObject> datedObjects;

    /**
     * Row position to index in headers, filled once in the constructor for every position from 0
     * to size minus one.
     */
    private Map<Integer, Integer> positionToHeaderIndexMap = new HashMap<Integer, Integer>();

    public CalendarListAdapter(ColorFacade colorFacade, List<DatedObject> datedObjects) {
        this.colorFacade = colorFacade;
        this.datedObjects = datedObjects;
        // Sorts the caller's own list, so the caller sees the new order too.
        Collections.sort(this.datedObjects, new DatedObjectComparator());
        for (int i = 0; i < datedObjects.size(); i++) {
            String date = datedObjects.get(i).getDate();
            if (!headers.contains(date)) {
                headers.add(date);
            }
            // Takes the most recently added header, which is this item's date only when equal
            // dates sit next to each other after sorting; for dates X, X, Y the map becomes 0 to
            // 0, 1 to 0, 2 to 1 and headers is [X, Y].
            positionToHeaderIndexMap.put(i, headers.size() - 1);
        }
    }

    @Override
    public int getCount() {
        return datedObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return datedObjects.get(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public long getHeaderId(int position) {
        // Unboxes the mapped index; adjacent rows with equal ids are what the sticky list groups
        // under one header.
        return positionToHeaderIndexMap.get(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.standard_section_header, parent,
                    false);
            holder = new HeaderViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.header_left);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // header text is the formatted date of the section
        int headerIndex = (int) getHeaderId(position);
        int headerColor = colorFacade.getBannerColor();
        int textColor = colorFacade.getTextColor();
        // The gradient runs from white blended with the banner color into the plain banner color.
        int startColor = ColorUtil.blendColors(Color.WHITE, headerColor);
        String headerText = DateUtil.convertDate(headers.get(headerIndex), DATE_FORMAT, "EEEE, MM/dd/yyyy");
        holder.text.setText(headerText);
        holder.text.setTextColor(textColor);
        BackgroundUtil.applyGradient(convertView, startColor, headerColor, headerColor);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarListViewHolder holder;
        View outerView = convertView;

        if (convertView == null) {
            outerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_detail_event_list_item,
                    parent, false);
            holder = new CalendarListViewHolder();
            holder.titleTextView = (TextView) outerView.findViewById(R.id.event_title);
            holder.descriptionTextView = (TextView) outerView.findViewById(R.id.event_subtitle);
            outerView.setTag(holder);
        } else {
            holder = (CalendarListViewHolder) convertView.getTag();
        }

        Object item = getItem(position);

        // Fill in the TextViews
        String title;
        String subTitle;
        // Any item that is not an Event is cast to AssignmentHeader, so the list may hold only
        // these two types or the cast fails.
        if (item instanceof Event) {
            Event listEvent = (Event) item;
            Calendar calendar = CalendarUtil.formattedStringToCalendar(listEvent.getDate(), DATE_FORMAT);
            if (null != calendar) {
                CalendarUtil.generateTimeStamp(calendar);
            }
            title = listEvent.getSubject();
            subTitle = listEvent.getLocation();
        } else {
            AssignmentHeader assignmentHeader = (AssignmentHeader) item;
            Calendar calendar = CalendarUtil.formattedStringToCalendar(assignmentHeader.getDate(), DATE_FORMAT);
            if (null != calendar) {
                CalendarUtil.generateTimeStamp(calendar);
            }
            title = assignmentHeader.getCourseDescription();
            subTitle = assignmentHeader.getDescription();
        }

        holder.titleTextView.setText(title);
        holder.descriptionTextView.setText(subTitle);

        return outerView;
    }

    @Override
    public boolean isEmpty() {
        return datedObjects.isEmpty();

    }

    /**
     * Returns the index of the first item whose date is on or after the given day, comparing
     * yyyyMMdd strings; with item dates A < B < C and a target between A and B it returns 1, a
     * target after C falls back to the last index, and an empty list gives 0.
     */
    public int findPositionOfDate(Date date) {
        if (datedObjects.isEmpty()) {
            return 0;
        }
        String dateToFind = (new SimpleDateFormat(DATE_FORMAT)).format(date);
        for (int i = 0; i < datedObjects.size(); i++) {
            if (datedObjects.get(i).getDate().compareTo(dateToFind) >= 0) {
                return i;
            }
        }
        return datedObjects.size() - 1;
    }

    /**
     * Holds the two text views of an item row, stored as the row's tag so recycled rows skip the
     * view lookups.
     */
    public static class CalendarListViewHolder {

        public TextView titleTextView;
        public TextView descriptionTextView;
    }
}
