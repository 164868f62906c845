/*
 * Shows one day's attendance: a formatted date heading and a list with one row per period, each
 * row giving description, period description and number, plus arrival, dismissal and comment lines
 * when present. newInstance stores the attendance record as an argument, and onCreate parses its
 * yyyyMMdd date and keeps its period list. onCreateView formats the date and gives the periods to
 * an ArrayAdapter whose getView reuses rows through a ViewHolder kept in each row's tag. The close
 * button finishes the host activity with a crossfade exit.
 */
package com.selravan.plus360home.fragments.student.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.AttendancePeriod;
import com.selravan.plus360home.beans.AttendanceRecord;
import com.selravan.plus360home.fragments.AbstractHomeFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttendanceDetailFragment extends AbstractHomeFragment {

    private static final String TAG = "AttendanceDetailsFragment";
    private static final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";

    public static final String EXTRA_RECORD = "com.selravan.plus360home.fragments.student.AttendanceDetailsFragment.EXTRA_RECORD";

    /**
     * Both fields are set in onCreate from the record and only read later in onCreateView.
     */
    private Date date;
    private List<AttendancePeriod> periods;
    protected ListView listView;
    protected ImageView attendanceClose;

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_attendance_detail;
    }

    public static AttendanceDetailFragment newInstance(AttendanceRecord record) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_RECORD, record);

        AttendanceDetailFragment fragment = new AttendanceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void onCloseClick(View v) {
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.crossfade_animate_from_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AttendanceRecord record = (AttendanceRecord) getArguments().getSerializable(EXTRA_RECORD);
        periods = record.getPeriods();

        String dateText = record.getDate();
        // SimpleDateFormat parses with the device's default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        try {
            date = dateFormat.parse(dateText);

        } catch (ParseException e) {
            // On a malformed date the error is logged and the current time is used instead, so the
            // heading shows today's date rather than the screen failing to open.
            Log.e(TAG, "Date \"" + dateText + "\" does not match format \"yyyyMMdd\".");
            date = new Date();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_detail, container, false);
        TextView attendanceDate = (TextView) view.findViewById(R.id.attendance_date);
        listView = (ListView) view.findViewById(R.id.attendance_list);
        attendanceClose = (ImageView) view.findViewById(R.id.attendance_close);

        // The parsed date is shown as month/day/year, so a record stored year first is reordered
        // for display.
        String displayDateText = new SimpleDateFormat(DATE_DISPLAY_FORMAT).format(date);
        attendanceDate.setText(displayDateText);

        // ArrayAdapter keeps a reference to the periods list rather than a copy, so the rows come
        // straight from the record.
        ListAdapter listAdapter = new AttendanceDetailListAdapter(getActivity(), periods);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setCacheColorHint(ContextCompat.getColor(getContext(),android.R.color.transparent));
        listView.setAdapter(listAdapter);

        attendanceClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });

        return view;
    }

    private class AttendanceDetailListAdapter extends ArrayAdapter<AttendancePeriod> {

        public AttendanceDetailListAdapter(Context context, List<AttendancePeriod> recordList) {
            // The resource id is 0 because getView is overridden and inflates its own row layout.
            super(context, 0, recordList);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            ViewHolder viewHolder;

            // A null row has no ViewHolder yet, so the layout is inflated and each child is looked
            // up once and stored in the tag. A recycled row takes its ViewHolder from the tag and
            // skips the lookups.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflating with a null parent means layout params on the row's root element in
                // XML are not applied.
                row = inflater.inflate(R.layout.attendance_detail_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.description = (TextView) row.findViewById(R.id.attendance_description);
                viewHolder.periodDescription = (TextView) row.findViewById(R.id.attendance_period_description);
                viewHolder.dismissRow = (TableRow) row.findViewById(R.id.dismiss_row);
                viewHolder.dismiss = (TextView) row.findViewById(R.id.attendance_dismiss);
                viewHolder.arriveRow= (TableRow) row.findViewById(R.id.arrive_row);
                viewHolder.arrive = (TextView) row.findViewById(R.id.attendance_arrive);
                viewHolder.periodNumber= (TextView)row.findViewById(R.id.attendance_period);
                viewHolder.commentRow= (TableRow)row.findViewById(R.id.comment_row);
                viewHolder.comment= (TextView)row.findViewById(R.id.attendance_comment);

                row.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) row.getTag();
            }

            AttendancePeriod period = getItem(position);
            viewHolder.description.setText(period.getAttendanceDescription());
            viewHolder.periodDescription.setText(period.getPeriodDescription());
            viewHolder.periodNumber.setText(period.getPeriodNumber());
            
            String dismissalTime = period.getDismissalTime();
            // Each optional row sets its visibility in both branches because a recycled row may
            // still carry the state left by a previous period. A null or empty dismissal time
            // hides its row.
            if (dismissalTime != null && !dismissalTime.isEmpty()) {
                viewHolder.dismiss.setText(dismissalTime);
                viewHolder.dismissRow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dismissRow.setVisibility(View.GONE);
            }

            String arrivalTime = period.getArrivalTime();
            if (arrivalTime != null && !arrivalTime.isEmpty()) {
                viewHolder.arrive.setText(arrivalTime);
                viewHolder.arriveRow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arriveRow.setVisibility(View.GONE);
            }

            String comment= period.getComment();
            if(comment!= null && !comment.isEmpty()){
                viewHolder.comment.setText(comment);
                viewHolder.commentRow.setVisibility(View.VISIBLE);
            }else{
                viewHolder.commentRow.setVisibility(View.GONE);
            }

            return row;
        }
    }

    /**
     * Static so that holders keep no reference to the fragment; one instance per inflated row
     * caches its child views.
     */
    private static class ViewHolder {
        public TextView description;
        public TextView periodDescription;
        public TextView dismiss;
        public TextView arrive;
        public TableRow dismissRow;
        public TableRow arriveRow;
        public TextView periodNumber;
        public TextView comment;
        public TableRow commentRow;
    }
}
