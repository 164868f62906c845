/*
 * Lays out a month as a whole number of Sunday-first weeks and draws each cell's date, colours and
 * info icon. calculateDateList fills gridCalendarDays with padding days before and after the
 * month. It marks the month's own days from either an event mapping or an attendance mapping,
 * depending on which constructor was used. calculateGridSize then splits the grid's pixel height
 * and width into per-row and per-column sizes based on the resulting week count. getView combines
 * both results with the selected position to style a cell, and the list and sizes are rebuilt only
 * by the constructors and setMapping.
 */
package com.selravan.plus360home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.model.CalendarDay;
import com.selravan.plus360home.ui.CircleOutlinedTextView;
import com.selravan.plus360home.utils.CalendarUtil;
import com.selravan.plus360home.utils.ColorUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Adapter for a month calendar grid.
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Padding before the first day is measured from this day, so the first grid column is always
     * Sunday.
     */
    private static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY; // Sunday = 1.

    private Context context;
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Each constructor sets either this map or attendanceMapping and leaves the other null.
     */
    private Map<Calendar, List<Object>> mapping;
    private Map<Calendar, AttendanceRecord> attendanceMapping;
    /**
     * The value -1 matches no grid position, so no cell is highlighted until setSelectedPosition
     * is called.
     */
    private int selectedPosition;
    /**
     * After calculateDateList returns, this holds one entry per cell in row-major order, and its
     * length is always a multiple of seven.
     */
    private ArrayList<CalendarDay> gridCalendarDays;

    private ColorFacade colorFacade;

    /**
     * Indexed by row and by column; their lengths are the week count and seven.
     */
    private int[] rowHeights;
    private int[] columnWidths;

    // Required for sizing the grid.
    private int gridViewWidth;
    private int gridViewHeight;

    /**
     * Initializes a new {@link CalendarAdapter} with an event mapping.
     *
     * @param minDate 1st of month.
     */
    public CalendarAdapter(Context context,
                           ColorFacade colorFacade,
                           Calendar minDate,
                           Calendar maxDate,
                           Map<Calendar, List<Object>> mapping,
                           int gridViewHeight,
                           int gridViewWidth) {
        this.context = context;
        this.colorFacade = colorFacade;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.mapping = mapping;
        this.selectedPosition = -1; // Something invalid.

        this.gridViewHeight = gridViewHeight;
        this.gridViewWidth = gridViewWidth;

        calculateDateList();
        calculateGridSize();
    }

    /**
     * Custom constructor for attendance list
     */
    public CalendarAdapter(Context context,
                           ColorFacade colorFacade,
                           Map<Calendar, AttendanceRecord> attendanceMapping,
                           Calendar minDate,
                           Calendar maxDate,
                           int gridViewHeight,
                           int gridViewWidth) {
        this.context = context;
        this.colorFacade = colorFacade;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.attendanceMapping = attendanceMapping;
        this.selectedPosition = -1; // Something invalid.

        this.gridViewHeight = gridViewHeight;
        this.gridViewWidth = gridViewWidth;

        calculateDateList();
        calculateGridSize();
    }

    /**
     * Rebuilds the cells from minDate, maxDate and the mappings. It assumes minDate is the first
     * of the month and maxDate its last day, since leading days are counted back from minDate and
     * trailing days forward from maxDate.
     */
    public void calculateDateList() {
        gridCalendarDays = new ArrayList<>();

        // Take care of the preceding dates if required.
        int dayScrolloverOffset = minDate.get(Calendar.DAY_OF_WEEK) - FIRST_DAY_OF_WEEK;

        // With minDate on a Wednesday, DAY_OF_WEEK is 4 and the offset is 3. Counting down adds
        // the previous Sunday, Monday and Tuesday in date order.
        for (int counter = dayScrolloverOffset; counter > 0; counter--) {
            Calendar newDate = CalendarUtil.addDaysToCalendar(minDate, -counter);
            gridCalendarDays.add(new CalendarDay(newDate, false, false, null));
        }

        // Add actual values.
        int numberOfDays = CalendarUtil.daysInMonth(minDate);
        for (int counter = 0; counter < numberOfDays; counter++) {
            Calendar newDate = CalendarUtil.addDaysToCalendar(minDate, counter);

            // Lookups rely on Calendar equality, which compares the exact instant and the calendar
            // settings. Map keys must therefore match the dates built by addDaysToCalendar, not
            // just the day. An event entry takes precedence over an attendance entry for the same
            // date.
            if (mapping != null && mapping.get(newDate) != null) {
                // Calendar with event mapping
                gridCalendarDays.add(new CalendarDay(newDate, true, true, null));
            }
            else if (attendanceMapping != null && attendanceMapping.get(newDate) != null) {
                // Calendar with attendance mapping
                gridCalendarDays.add(new CalendarDay(
                                newDate,
                                false,
                                true,
                                attendanceMapping.get(newDate).getDayColor())
                );
            } else {
                gridCalendarDays.add(new CalendarDay(newDate, false, true, null));
            }
        }

        // Add the remaining days for other than 7 days.
        int remainingDays = calculateRemainingDays();
        // Continuing the Wednesday example with a 30-day month: 3 + 30 = 33 cells, and 33 % 7 = 5.
        // Two days after maxDate then complete the fifth week.
        for (int counter = 0; counter < remainingDays; counter++) {
            Calendar newDate = CalendarUtil.addDaysToCalendar(maxDate, counter + 1);
            gridCalendarDays.add(new CalendarDay(newDate, false, false, null));
        }
    }

    private int calculateRemainingDays() {
        // A count already divisible by seven gives 7 here, which becomes 0 so that no empty week
        // is added.
        int result = 7 - gridCalendarDays.size() % 7;
        return result == 7 ? 0 : result;
    }

    public void calculateGridSize() {
        // Compute the number of rows & columns based on size.
        int weeksInMonth = getCalendarWeekCount();
        int cellSpacing = context.getResources().getDimensionPixelSize(R.dimen.calendar_grid_spacing);
        this.rowHeights = calculateCellSizes(weeksInMonth, cellSpacing, gridViewHeight);
        this.columnWidths = calculateCellSizes(7, cellSpacing, gridViewWidth);
    }

    public int getCalendarWeekCount() {
        // This division is exact because the list length is a multiple of seven; a month spans
        // four to six rows.
        return gridCalendarDays.size() / 7;
    }

    /**
     * Splits gridSize into numberOfCells sizes with spacing between them. The division is integer,
     * and the leftover pixels go one each to the first cells. For example, 7 columns with 10 px
     * spacing in 500 px: (500 - 60) / 7 = 62 px each, and the first six get 63.
     */
    public int[] calculateCellSizes(int numberOfCells, int cellSpacing, int gridSize) {
        int cumulativeCellSpacing = (numberOfCells - 1) * cellSpacing;
        int eachCellSize = (int) Math.ceil((gridSize - cumulativeCellSpacing) / numberOfCells);

        int totalCellSize = eachCellSize * numberOfCells + cumulativeCellSpacing;

        int extraSpace = gridSize - totalCellSize;
        int extraSpacePerCell = (int) Math.ceil((double) extraSpace / numberOfCells);

        int[] cellSizes = new int[numberOfCells];
        for (int counter = 0; counter < numberOfCells; counter++) {
            cellSizes[counter] = eachCellSize;
            // When the space left after spacing is not negative, the leftover is smaller than
            // numberOfCells. extraSpacePerCell is then 1 if any pixels remain and 0 otherwise, so
            // this branch hands out one pixel per cell until none are left.
            if (extraSpace >= extraSpacePerCell) {
                // Distribute the leftover pixels.
                cellSizes[counter] = cellSizes[counter] + extraSpacePerCell;
                extraSpace -= extraSpacePerCell;
            } else if (extraSpace > 0) {
                cellSizes[counter] = cellSizes[counter] + extraSpace;
                extraSpace = 0;
            }
        }

        return cellSizes;
    }

    @Override
    public int getCount() {
        return gridCalendarDays.size();
    }

    @Override
    public CalendarDay getItem(int position) {
        return gridCalendarDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int convertPositionToRow(int position) {
        // Integer division already rounds down, so position 9 is row 1, and the column method
        // gives column 2.
        return (int) Math.floor(position / 7);
    }

    private int convertPositionToColumn(int position) {
        return position % 7;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse views whenever possible.
        CalendarInfoViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_grid_item, null);

            // Now assign the correct width/height for the view
            int rowHeight = rowHeights[convertPositionToRow(position)];
            int colWidth = columnWidths[convertPositionToColumn(position)];
            convertView.setMinimumHeight(rowHeight);
            convertView.setMinimumWidth(colWidth);

            viewHolder = new CalendarInfoViewHolder();
            viewHolder.infoIcon = (CircleOutlinedTextView) convertView.findViewById(R.id.info_icon);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CalendarInfoViewHolder) convertView.getTag();
        }

        // Now set the date and text color.
        CalendarDay calendarDay = getItem(position);
        viewHolder.dateTextView.setText(Integer.toString(calendarDay.getDate().get(Calendar.DAY_OF_MONTH)));

        // Default background & text colors.
        int bgColor = CalendarUtil.getDefaultColor(calendarDay, context);
        int textColor = context.getResources().getColor(R.color.darkGray);
        String dayColor = calendarDay.getColor();
        boolean useDayColor = false;
        if (dayColor != null) {
            bgColor = ColorUtil.parseColor(dayColor, Color.DKGRAY);
            useDayColor = true;
        }

        // Override background color for not current month day.
        if (!calendarDay.isCurrentMonth()) {
            bgColor = context.getResources().getColor(R.color.lightGray);
        }

        if (position == selectedPosition) {
            bgColor = colorFacade.getBannerColor();
            textColor = colorFacade.getTextColor();
        }

        convertView.setBackgroundColor(bgColor);
        viewHolder.dateTextView.setTextColor(textColor);
        if (position == selectedPosition) viewHolder.infoIcon.setTextColor(colorFacade.getTextColor());
        else {
            // With a day colour, the icon and the date both take a colour that contrasts with the
            // final background. That background may already be the light gray of a day outside the
            // month.
            if (useDayColor) {
                int color = ColorUtil.getContrastingColor(bgColor);
                viewHolder.infoIcon.setTextColor(color);
                viewHolder.dateTextView.setTextColor(color);
            } else
                viewHolder.infoIcon.setTextColor(colorFacade.getBannerColor());
        }
        if (calendarDay.showIcon()) {
            viewHolder.infoIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not the
            // icon is shown.
            viewHolder.infoIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Setting the dates alone does not rebuild the grid; setMapping, which recomputes the list and
     * sizes with the current dates, has to follow.
     */
    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    public void setMapping(Map<Calendar, List<Object>> mapping) {
        this.mapping = mapping;
        calculateDateList();
        calculateGridSize();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; a cell shows the highlight the next time getView runs for it.
        this.selectedPosition = selectedPosition;
    }

    public Calendar getDateFromPosition(int position) {
        CalendarDay d = gridCalendarDays.get(position);
        // Padding days from neighbouring months return null instead of a date.
        if (d.isCurrentMonth()) {
            return d.getDate();
        } else {
            return null;
        }
    }

    //Opposite behavior from above
    public int getPositionFromDate(Calendar calendar) {
        int index = 0;
        for (CalendarDay calendarDay : gridCalendarDays) {
            // Only DAY_OF_YEAR is compared, not the year, so the first cell with a matching day of
            // year wins; -1 means no cell matched.
            if (calendar.get(Calendar.DAY_OF_YEAR) == calendarDay.getDate().get(Calendar.DAY_OF_YEAR)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public boolean positionIsCurrentMonth(int position) {
        CalendarDay d = gridCalendarDays.get(position);
        return d.isCurrentMonth();
    }

    public static class CalendarInfoViewHolder {
        public TextView dateTextView;
        public CircleOutlinedTextView infoIcon;
    }
}
