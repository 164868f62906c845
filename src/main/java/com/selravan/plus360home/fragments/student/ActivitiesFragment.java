/*
 * Shows the student's activity list, fetched from the student facade each time the fragment
 * resumes or its empty view is tapped. The fetch runs in a network-aware background task, keyed by
 * the student id from user preferences. On success a non-empty list is bound through a private
 * ArrayAdapter that reuses row views through a view holder. An empty result clears the list and
 * shows the empty view instead.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.StudentActivity;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.ui.EmailTextView;

import java.util.List;

public class ActivitiesFragment extends AbstractHomeFragment {

    /**
     * Replaced by each successful load.
     */
    private List<StudentActivity> activities;

    @Inject private UserPreferenceFacade userPreferenceFacade;
    @Inject private StudentFacade studentFacade;
    @Inject private ColorFacade colorFacade;

    protected View emptyView;
    protected ListView listView;

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_activities;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the data every time the fragment returns to the foreground, not
        // only on first display.
        getActivities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activities, listView, false);
        listView = (ListView) root.findViewById(R.id.list);
        emptyView = root.findViewById(R.id.empty);
        View dropShadow = inflater.inflate(R.layout.drop_shadow, listView, false);
        // The drop shadow sits below the last row as a non-selectable footer, so tapping it gives
        // no item click.
        listView.addFooterView(dropShadow, null, false);
        // Tapping the empty view runs the fetch again, which lets the user reload after an empty
        // result.
        emptyView.setOnClickListener(emptyViewClickListener);
        return root;
    }

    private View.OnClickListener emptyViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivities();
        }
    };

    private void getActivities(){
        String studentId = userPreferenceFacade.getStudentId();

        NetworkAwareAsyncTask<String, Void, List<StudentActivity>> task = new NetworkAwareAsyncTask<String, Void, List<StudentActivity>>(getActivity()) {
            @Override
            protected List<StudentActivity> doInBackgroundAndCatchError(String... params) {
                // params[0] is the student id passed to execute below.
                return studentFacade.getActivities(params[0]);
            }

            @Override
            protected void onPostExecuteSuccess(List<StudentActivity> result) {
                activities = result;

                // An empty list detaches the adapter and gives the empty view to the ListView,
                // which shows it when it has no items. A non-empty list gets a new adapter built
                // over that list.
                if (result.isEmpty()) {
                    listView.setAdapter(null);
                    listView.setEmptyView(emptyView);
                }
                else {
                    listView.setAdapter(new ActivityListAdapter(getActivity(), result));
                }
            }
        };
        // The started task is handed to registerTask in the base fragment.
        registerTask(task.execute(studentId));
    }

    private class ActivityListAdapter extends ArrayAdapter<StudentActivity> {

        public ActivityListAdapter(Context context, List<StudentActivity> objects) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // ArrayAdapter's default row.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row, so a row is inflated and its
            // child views are cached in a holder kept as the tag. Otherwise the cached holder is
            // reused, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activities_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.staff = (EmailTextView) convertView.findViewById(R.id.staff);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            StudentActivity item = getItem(position);

            holder.title.setText(item.getDescription());

            holder.staff.configureEmailAddress(item.getStaff(), item.getStaffEmail());

            String status = item.getStatus();

            // Cleared first because a recycled row may still hold the previous item's status.
            // Codes other than "A" and "I" leave the field blank.
            holder.status.setText(null);
            if(status.equals("A")){
                holder.status.setText(R.string.ActivitiesFragment_active);
            }
            else if(status.equals("I")){
                holder.status.setText(R.string.ActivitiesFragment_inactive);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView title;
        public TextView status;
        public EmailTextView staff;
    }

}
