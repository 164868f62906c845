/*
 * Shows one event handed in through the fragment arguments, and lets the user close the screen or
 * pass the event to a calendar app. onCreate parses the event's yyyyMMdd date string into
 * eventDate once. Both onCreateView and the add-to-calendar handler read that field, so onCreate
 * must run before either of them. onCreateView binds the views, wires the two buttons and fills in
 * the date, day of week, time range and location. isAllDayEvent and hasTimes decide which time
 * text is shown and which times are sent to the calendar.
 */
package com.selravan.plus360home.fragments.student.detail;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.ui.ColorPaletteAwareButton;
import com.selravan.plus360home.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventDetailFragment extends AbstractHomeFragment {

    private static final String TAG = "EventDetailFragment";

    /**
     * Bundle key under which newInstance stores the Serializable event that onCreate reads back.
     */
    public static final String EXTRA_EVENT = "com.selravan.plus360home.fragments.student.detail.EventDetailFragment.EXTRA_EVENT";

    protected ColorPaletteAwareButton eventAddToCalendar;

    protected ImageView eventClose;

    protected TextView dateTextView;

    protected TextView descriptionTextView;

    protected TextView buildingTextView;

    protected TextView subjectTextView;

    protected TextView bodyTextView;

    protected TextView dayOfWeekTextView;

    protected TextView timeTextView;

    /**
     * Full month name, two-digit day and four-digit year; onCreateView uses it together with
     * DAY_OF_WEEK_FORMAT to render eventDate.
     */
    private static final String DATE_DISPLAY_FORMAT = "MMMM dd, yyyy";

    private static final String DAY_OF_WEEK_FORMAT = "EEEE";

    private Event event;

    /**
     * Set only in onCreate; it is shown on screen and used as the begin time when an all-day event
     * goes to the calendar.
     */
    private Date eventDate;

    public EventDetailFragment() {
    }

    /**
     * Puts the event into the arguments bundle rather than a field, so the event is still there
     * when the system re-creates the fragment from its arguments.
     */
    public static EventDetailFragment newInstance(Event event) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_EVENT, event);

        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_event_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance; without that argument event
        // is null and the date lookup below fails.
        event = (Event) getArguments().getSerializable(EXTRA_EVENT);

        // A date that does not parse is logged and replaced by the current time, so the display
        // code and the calendar code always get a non-null eventDate.
        try {
            eventDate = new SimpleDateFormat("yyyyMMdd").parse(event.getDate());
        } catch (ParseException e) {
            Log.e(TAG, "Date \"" + event.getDate() + "\" does not match format \"yyyyMMdd\".");
            eventDate = new Date();
        }
    }

    /**
     * Finishes the hosting activity, then replaces its exit animation: 0 gives no enter animation
     * and the crossfade resource animates the screen that is leaving.
     */
    protected void onCloseClick(View view) {
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.crossfade_animate_from_activity);
    }

    /**
     * Builds an ACTION_INSERT intent for a calendar event item, filled with the all-day flag, the
     * subject as title, the body as description, the location, busy availability and private
     * access; the calendar app that handles it completes the insert.
     */
    protected void onAddToCalendarClick(View view) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.Events.ALL_DAY, isAllDayEvent()).putExtra(CalendarContract.Events.TITLE, event.getSubject())
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getBody()).putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);

        // End times go only with timed events; an all-day event begins on its date. If either
        // timestamp fails to convert (null), neither time is sent.
        if (isAllDayEvent()) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDate.getTime());
        } else {
            Date startDate = DateUtil.convertISO8601TimestampToDate(event.getStartTime());
            Date endDate = DateUtil.convertISO8601TimestampToDate(event.getEndTime());

            if (startDate != null && endDate != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime()).putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                        endDate.getTime());
            }
        }

        startActivity(intent);
    }

    /**
     * Inflates the event layout, looks up every view, attaches click listeners that forward to
     * onCloseClick and onAddToCalendarClick, then fills the views from event and eventDate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_event_detail, container, false);

        dateTextView = (TextView) fragmentLayout.findViewById(R.id.event_date);
        descriptionTextView = (TextView) fragmentLayout.findViewById(R.id.event_description);
        buildingTextView = (TextView) fragmentLayout.findViewById(R.id.event_building);
        subjectTextView = (TextView) fragmentLayout.findViewById(R.id.event_subject);
        bodyTextView = (TextView) fragmentLayout.findViewById(R.id.event_body);
        dayOfWeekTextView = (TextView) fragmentLayout.findViewById(R.id.event_dayOfWeek);
        timeTextView = (TextView) fragmentLayout.findViewById(R.id.event_time);
        eventClose = (ImageView) fragmentLayout.findViewById(R.id.event_close);
        eventAddToCalendar = (ColorPaletteAwareButton) fragmentLayout.findViewById(R.id.event_add_to_calendar);

        eventClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
        eventAddToCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddToCalendarClick(v);
            }
        });

        descriptionTextView.setText(event.getClassDescription());
        buildingTextView.setText(event.getBuilding());
        subjectTextView.setText(event.getSubject());
        bodyTextView.setText(event.getBody());
        dateTextView.setText(new SimpleDateFormat(DATE_DISPLAY_FORMAT).format(eventDate));
        dayOfWeekTextView.setText(new SimpleDateFormat(DAY_OF_WEEK_FORMAT).format(eventDate));

        // Configure time text
        String timeText = null;
        // All-day events show a fixed string. Timed events with both a start and an end string
        // show both converted times in the time-format string. Otherwise timeText stays null and
        // the time view is cleared.
        if (isAllDayEvent()) {
            timeText = getString(R.string.EventDetailFragment_allDayEvent);
        } else if (hasTimes()) {
            String readableStartTime = DateUtil.convertISO8601TimestampToReadableTime(event.getStartTime());
            String readableEndTime = DateUtil.convertISO8601TimestampToReadableTime(event.getEndTime());
            timeText = getString(R.string.EventDetailFragment_timeFormat, readableStartTime, readableEndTime);
        }
        timeTextView.setText(timeText);

        // Configure location text
        LinearLayout locationLayout = (LinearLayout) fragmentLayout.findViewById(R.id.event_location_layout);
        // The whole location row is hidden when the location is null or empty, so no bare label is
        // shown.
        if (event.getLocation() == null || event.getLocation().isEmpty()) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            TextView locationTextView = (TextView) fragmentLayout.findViewById(R.id.event_location);
            locationTextView.setText(event.getLocation());
        }

        return fragmentLayout;
    }

    /**
     * True only for a flag of "Y" or "y"; the flag must be non-null.
     */
    private boolean isAllDayEvent() {
        return event.getAllDayEvent().equalsIgnoreCase("Y");
    }

    /**
     * Both strings must be non-null and non-empty; if either is missing, onCreateView shows no
     * time range.
     */
    private boolean hasTimes() {
        boolean hasStartTime = event.getStartTime() != null && !event.getStartTime().isEmpty();
        boolean hasEndTime = event.getEndTime() != null && !event.getEndTime().isEmpty();

        return hasStartTime && hasEndTime;
    }
}
