/*
 * Lists one course's assignments for a date range given in its arguments. On each resume, or on a
 * tap on the empty view, it fetches every course's classwork for the range in the background. It
 * then keeps only the entry whose section and session match this course, and wraps those
 * assignments in an adapter. Each row shows the name, the score, the due date reformatted for
 * display and an attachment icon when there are attachments. Tapping a row opens the assignment
 * detail screen with the course attached.
 */
package com.selravan.plus360home.fragments.student.detail;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.Course;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClassworkAssignmentListFragment extends AbstractHomeFragment {


  /**
   * Bundle keys written by newInstance and read in onCreate.
   */
  public static final String EXTRA_COURSE = "com.selravan.plus360home.fragments.student.detail" +
      ".ClassworkClassDetailListFragment.EXTRA_COURSE";
  public static final String EXTRA_START_DATE = "com.selravan.plus360home.fragments" +
      ".student.detail.ClassworkClassDetailListFragment.EXTRA_START_DATE";
  public static final String EXTRA_END_DATE = "com.selravan.plus360home.fragments" +
      ".student.detail.ClassworkClassDetailListFragment.EXTRA_END_DATE";
  private static final String TAG = "ClassworkClassDetailListFragment";

  /**
   * Reset to null when each fetch starts and set again only when a matching course arrives.
   */
  private List<AssignmentDetail> assignments;
  private Course course;
  private Date end;

  protected View emptyView;
  /**
   * Tapping the empty view runs the fetch again.
   */
  private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      getAssignments();
    }
  };

  protected ListView listView;
  private Date start;

  @Inject
  private StudentFacade studentFacade;

  @Inject
  private UserPreferenceFacade userPreferenceFacade;


  @Override
  protected int getViewResourceId() {
    return R.layout.fragment_classwork_assignment_list;
  }

  public static ClassworkAssignmentListFragment newInstance(Course course, Date start, Date end){
    Bundle args = new Bundle();

    args.putSerializable(EXTRA_COURSE, course);
    args.putSerializable(EXTRA_START_DATE, start);
    args.putSerializable(EXTRA_END_DATE, end);

    ClassworkAssignmentListFragment fragment = new ClassworkAssignmentListFragment();

    fragment.setArguments(args);

    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    course = (Course) getArguments().getSerializable(EXTRA_COURSE);
    start = (Date) getArguments().getSerializable(EXTRA_START_DATE);
    end = (Date) getArguments().getSerializable(EXTRA_END_DATE);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_classwork_assignment_list,
        container, false);

    listView = (ListView) view.findViewById(R.id.assignment_list);
    emptyView = view.findViewById(R.id.empty);

    // The footer is added while no adapter is set, and it is marked not selectable.
    View dropShadow = inflater.inflate(R.layout.drop_shadow, listView, false);

    listView.addFooterView(dropShadow, null, false);


    listView.setAdapter(null);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onAssignmentClick(position);
      }
    });

    emptyView.setOnClickListener(emptyViewOnClickListener);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Fetching on every resume refreshes the list after returning from the detail screen.
    getAssignments();
  }

  private void getAssignments() {
    assignments = null;
    String studentId = userPreferenceFacade.getStudentId();
    registerTask(new NetworkAwareAsyncTask<String, Void, List<Course>>(getActivity()) {
      @Override
      protected List<Course> doInBackgroundAndCatchError(String... params) {
        // The server call returns every course with classwork in the range; this fragment filters
        // it down to one.
        return studentFacade.getClassworkByDate(params[0], start, end);
      }

      @Override
      protected void onPostExecuteSuccess(List<Course> result) {
        String courseSection = course
            .getCourseSection();
        int courseSession = course.getCourseSession();
        for (Course resultCourse : result) {
          // Section and session must both match, and the first match ends the loop. If nothing
          // matches, the adapter and empty view stay as they were. The course's section must be
          // non-null for equals.
          if (courseSection.equals(resultCourse.getCourseSection()) && courseSession == resultCourse.getCourseSession()) {
            assignments = resultCourse.getAssignments();
            listView.setAdapter(new AssignmentListAdapter(getActivity(), assignments));
            // The empty view is attached only when the matching course has no assignments, and the
            // ListView then shows it in place of the rows.
            if (assignments.isEmpty()) {
              listView.setEmptyView(emptyView);
            }
            return;
          }
        }
      }
    }.execute(studentId));
  }

  /**
   * Reads the row from the list's adapter, which keeps its assignments while a refetch runs. The
   * only extra row is the footer after them, and it cannot be clicked.
   */
  protected void onAssignmentClick(int position) {
    AssignmentDetail detail = (AssignmentDetail) listView.getAdapter().getItem(position);
    // The course is set on the detail before it is passed on.
    detail.setCourse(course);
    startActivity(AssignmentDetailActivity.createIntent(getActivity(), detail, course));
  }

  /**
   * Caches the row's child views in its tag so recycled rows skip the findViewById lookups.
   */
  private static class ViewHolder {

    public ImageView attachment;
    public TextView dueDate;
    public TextView score;
    public TextView title;
  }

  private class AssignmentListAdapter extends ArrayAdapter<AssignmentDetail> {

    private static final String DATE_DISPLAY_FORMAT = "MM/dd/yyyy";

    public AssignmentListAdapter(Context context, List<AssignmentDetail> assignments) {
      // Resource id 0 is passed because getView inflates the row layout itself.
      super(context, 0, assignments);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_list_item,
            null);
        viewHolder = new ViewHolder();
        viewHolder.title = (TextView) convertView.findViewById(R.id.assignment_title);
        viewHolder.attachment = (ImageView) convertView.findViewById(R.id.assignment_attachment);
        viewHolder.dueDate = (TextView) convertView.findViewById(R.id.assignment_dueDate);
        viewHolder.score = (TextView) convertView.findViewById(R.id.assignment_score);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      AssignmentDetail item = getItem(position);
      viewHolder.title.setText(item.getName());
      viewHolder.score.setText(item.getScore());

      int maxWidth;

      // With no attachments (null or empty), the icon is hidden and the title may use the full
      // list width. Otherwise twice the padding and the icon size are subtracted: a 1080px list
      // with 16px padding and a 48px icon gives 1080 - 32 - 48 = 1000.
      if (item.getAttachments() == null || item.getAttachments().size() == 0) {
        viewHolder.attachment.setVisibility(View.GONE);
        maxWidth = listView.getWidth();
      } else {
        viewHolder.attachment.setVisibility(View.VISIBLE);
        maxWidth = listView.getWidth() - (2 *
            getResources().getDimensionPixelSize(R.dimen.list_padding)) -
            getResources().getDimensionPixelSize(R.dimen.assignment_attachment_icon_size);
      }

      viewHolder.title.setMaxWidth(maxWidth);

      // Due dates arrive as year, month and day digits with no separators. An unparseable value is
      // logged and replaced by the current time, so the row shows today's date in MM/dd/yyyy.
      String format = "yyyyMMdd";
      DateFormat dateFormat = new SimpleDateFormat(format);
      Date date;
      try {
        date = dateFormat.parse(item.getDateDue());
      } catch (ParseException e) {
        Log.e(TAG, "Date \"" + item.getDateDue() + "\" does not match format \"" +
            format + "\".");
        date = new Date();
      }

      dateFormat = new SimpleDateFormat(DATE_DISPLAY_FORMAT);
      viewHolder.dueDate.setText(dateFormat.format(date));

      return convertView;
    }
  }
}
