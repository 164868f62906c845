/*
 * Lists the student's courses with their classwork summary for one week window, which is computed
 * once from the current date when the fragment is created. Each resume and each tap on the empty
 * view reloads the courses in a background task; an empty result clears the adapter and shows the
 * empty view. Tapping a course opens its assignments for the same window. Rows are built by an
 * inner ArrayAdapter that caches the looked-up row views in a ViewHolder.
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
import com.selravan.plus360home.activities.student.ClassworkAssignmentActivity;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class ClassworkFragment extends AbstractHomeFragment {

	private static final String TAG = "ClassworkFragment";

	/**
	 * The week window is fixed in onCreate, reused by every reload and passed on to
	 * ClassworkAssignmentActivity.
	 */
	private Date start, end;

	@Inject
	private StudentFacade studentFacade;

	@Inject
	private UserPreferenceFacade userPreferenceFacade;
	
	protected ListView listView;
	
	protected View emptyView;

	@Override
	protected int getViewResourceId() {
		return R.layout.fragment_classwork;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is set only here; onResume does not recompute it, so a fragment that stays
		// alive keeps the window from its creation.
		setDates();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_classwork, container, false);

		listView = (ListView) layout.findViewById(R.id.classList);
		emptyView = layout.findViewById(R.id.empty);
		
		// add a drop shadow at the end of the list
		View dropShadow;
		// Inflated against listView to get fitting layout params without attaching it. It is then
		// added as a non-selectable footer, so it takes no clicks.
		dropShadow = inflater.inflate(R.layout.drop_shadow, listView, false);
		listView.addFooterView(dropShadow, null, false);
		
		emptyView.setOnClickListener(onEmptyClickListener);

		// The click position is used as an index into the list adapter by onClassClick.
		listView.setOnItemClickListener((parent, view, position, id) -> onClassClick(position));

		return layout;
	}

	@Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a course's assignment screen shows fresh
        // data.
        getClasses();
    }
	
	/** Loads the student's classwork for the current week in a background task. */
	private void getClasses() {
	    String studentId = userPreferenceFacade.getStudentId();
	   
	    NetworkAwareAsyncTask<String,Void,List<Course>> coursesTask = new NetworkAwareAsyncTask<String, Void, List<Course>>(getActivity()) {
	        
	        @Override
	        protected List<Course> doInBackgroundAndCatchError(String... params) {
	            return studentFacade.getClassworkByDate(params[0], start, end);
	        }

	        @Override
	        protected void onPostExecuteSuccess(List<Course> courses) {

	            // On an empty result, the old adapter is removed and the empty view is shown;
	            // tapping it retries through onEmptyClickListener.
	            if (courses.isEmpty()) {
	                listView.setAdapter(null);
	                listView.setEmptyView(emptyView);
	            } else {
	                listView.setAdapter(new CourseListAdapter(ClassworkFragment.this.getActivity(), courses));
	            }
	        }
	    };
	    registerTask(coursesTask.execute(studentId));
	}

	private void setDates() {
		Date anchor = new Date();
		// The start and end of the window come from DateUtil's closest-Sunday-before and
		// closest-Saturday-after helpers, both anchored on the same instant.
		start = DateUtil.getClosestSundayBefore(anchor);
		end = DateUtil.getClosestSaturdayAfter(anchor);
	}

	/** Opens the assignments of the clicked course for the current week. */
	protected void onClassClick(int position) {
		// With a footer added, getAdapter returns ListView's wrapping adapter. Course positions
		// still line up because no header precedes them.
		Course course = (Course) listView.getAdapter().getItem(position);
        startActivity(ClassworkAssignmentActivity.createIntent(getActivity(), course, start, end));
	}

	/**
	 * An adapter since we want to use custom rows inside a ListView.
	 */
	private class CourseListAdapter extends ArrayAdapter<Course> {

		private final static String DATE_FORMAT = "MM/dd/yyyy";

		public CourseListAdapter(Context context, List<Course> objects) {
			// The resource id is 0 because getView inflates its own row layout rather than relying
			// on ArrayAdapter's default.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView courseSection, average, averageLabel, lastUpdated;

			// A new row is inflated and its four text views are looked up once and stored in a
			// ViewHolder tag. A recycled row takes the views from that tag.
			if (convertView == null) {
				// no view to re-use, create new
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classwork_classes_list_item, null);
				courseSection = (TextView) view.findViewById(R.id.class_section);
				average = (TextView) view.findViewById(R.id.class_average);
				averageLabel = (TextView) view.findViewById(R.id.class_average_label);
				lastUpdated = (TextView) view.findViewById(R.id.class_last_updated);

				// use view holder pattern to store the inflated views (using lookup 1 time and re-use)
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.courseSection = courseSection;
				viewHolder.average = average;
				viewHolder.averageLabel = averageLabel;
				viewHolder.lastUpdated = lastUpdated;
				view.setTag(viewHolder);

			} else {
				// re-use
				view = convertView;
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				courseSection = viewHolder.courseSection;
				average = viewHolder.average;
				averageLabel = viewHolder.averageLabel;
				lastUpdated = viewHolder.lastUpdated;
			}

			Course course = getItem(position);

			// set the text values
			courseSection.setText(course.getCourseSection());
			average.setText(course.getMpAverage());
			averageLabel.setText(course.getMpAverageLabel());
			String updated = course.getLastUpdated();
			// The last-updated value arrives as yyyyMMdd text and is shown reformatted as
			// DATE_FORMAT through DateUtil.convertDate.
			lastUpdated.setText(DateUtil.convertDate(updated, "yyyyMMdd", DATE_FORMAT));
			return view;
		}
	}

	/**
	 * Caches the views of a course row so they are looked up only once.
	 */
	private static class ViewHolder {

		public TextView courseSection;
		public TextView average;
		public TextView averageLabel;
		public TextView lastUpdated;

	}

	private View.OnClickListener onEmptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
           // Retries the same load that onResume performs.
           getClasses();
            
        }
    };
}
