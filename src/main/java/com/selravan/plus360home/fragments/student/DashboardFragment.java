/*
 * Builds the student dashboard: a header with today's weekday and the student's cycle day, a
 * sticky-header list of today's events, assignments and news, and rows of navigation icons for the
 * permitted screens. onCreateView binds the views, arms a two-count latch, starts the header task
 * and creates the shared DashboardAdapter. Each onResume starts the news and calendar loaders on
 * the thread pool. Each loader feeds the adapter and counts the latch down. Once both have counted
 * down, the icon rows are built from the adapter and the dashboard permissions. Tapping an
 * assignment fetches its detail before opening it, while tapping an event opens it directly.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.ErrorHandlingAsyncTask;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.modal.AssignmentDetailActivity;
import com.selravan.plus360home.activities.student.modal.EventDetailActivity;
import com.selravan.plus360home.adapters.DashboardAdapter;
import com.selravan.plus360home.beans.AssignmentDetail;
import com.selravan.plus360home.beans.AssignmentHeader;
import com.selravan.plus360home.beans.AssignmentMetadata;
import com.selravan.plus360home.beans.Event;
import com.selravan.plus360home.beans.NavigationItem;
import com.selravan.plus360home.beans.NewsEntry;
import com.selravan.plus360home.beans.StudentCalendar;
import com.selravan.plus360home.concurrent.CountDownLatchManager;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.NavigationFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.PermissionFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.AssignmentDetailUtil;
import com.selravan.plus360home.utils.DashboardHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Fragment for the student dashboard, which displays the student's upcoming
 * calendar events, assignments and news.
 */
public class DashboardFragment extends AbstractHomeFragment {
  /**
   * SimpleDateFormat pattern for the full weekday name in the default locale, such as "Tuesday".
   */
  private static final String HEADER_DAY_OF_WEEK_FORMAT = "EEEE";

  @Inject
  private StudentFacade studentFacade;

  @Inject
  private NavigationFacade navigationFacade;

  @Inject
  private ColorFacade colorFacade;

  @Inject
  private UserPreferenceFacade userPreferenceFacade;

  @Inject
  private PermissionFacade permissionFacade;

  /**
   * Created in configureListView during onCreateView and shared by the news loader, the calendar
   * loader and DashboardHelper, so it must exist before any of them posts a result.
   */
  private DashboardAdapter adapter;

  /** Fires when the calendar and news data has been loaded. */
  private CountDownLatch newsAndCalendarLoadedSignal;

  protected TextView cycleDayHeaderView;

  protected LinearLayout iconContainer;

  protected StickyListHeadersListView studentCalendarList;

  @Override
  protected int getViewResourceId() {
    return R.layout.fragment_dashboard;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container; the fragment framework attaches the returned
    // root.
    View root = inflater.inflate(R.layout.fragment_dashboard, container,
        false);

    cycleDayHeaderView = (TextView) root.findViewById(R.id.cycleDayHeader);
    iconContainer = (LinearLayout) root.findViewById(R.id.iconContainer);
    studentCalendarList = (StickyListHeadersListView) root.findViewById(R.id.studentCalendarList);

    // The latch must exist before onResume's loaders call countDown on it; the adapter its command
    // needs is created two lines later, before those loaders can post.
    waitForDataThenConfigureIconContainer();
    configureHeader();
    configureListView();

    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    loadNews();
    loadStudentCalendar();
  }

  /** Configure the header with current day of week and the student's cycle day */
  private void configureHeader() {
    // Looks the student up in the background and formats the header text off the UI thread; only
    // the finished string is applied on the UI thread.
    ErrorHandlingAsyncTask<Object, Object, String> headerTask = new ErrorHandlingAsyncTask<Object, Object, String>() {
      @Override
      protected String doInBackgroundAndCatchError(Object... params) {
        String studentId = userPreferenceFacade.getStudentId();
        // With no stored student id, no lookup or formatting is done and null is posted as the
        // result.
        if (studentId == null) {
          return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(HEADER_DAY_OF_WEEK_FORMAT);
        String dayOfWeek = sdf.format(new Date());
        // The format arguments run weekday first, then the student's cycle day, matching the order
        // of the placeholders in the header string resource.
        Object[] args = new Object[] {dayOfWeek, studentFacade.getStudent(studentId).getCycleDay()};
        return String.format(DashboardFragment.this.getActivity().getResources().getString(R.string.DashboardFragment_cycleDayHeader), args);
      }

      @Override
      protected void onPostExecuteSuccess(String result) {
        cycleDayHeaderView.setText(result);
      }
    };
    // The thread pool executor lets this task run alongside the news and calendar loaders instead
    // of queuing behind them.
    headerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    registerTask(headerTask);
  }

  /** Wait for the calendar and news data; then configure the icon container. */
  private void waitForDataThenConfigureIconContainer() {
    // One countdown comes from the news loader's success; the other comes from the calendar path,
    // either its no-permission branch or its success.
    newsAndCalendarLoadedSignal = new CountDownLatch(2); // calendar and news
    Runnable command = new Runnable() {

      @Override
      public void run() {
        configureIconContainer();
      }

    };
    // configureIconContainer is the command handed to the manager together with the latch.
    new CountDownLatchManager(newsAndCalendarLoadedSignal, command).awaitInBackground();
  }

  /** Configure the icon container with navigation icons for the permitted dashboard screens. */
  private void configureIconContainer() {

    String[] permissions = permissionFacade.getScreenPermissionsForDashboard();
    DashboardHelper dashboardHelper = new DashboardHelper(adapter, permissions, getResources());
    // The helper computes the row count and the icons per row from the adapter, the permissions
    // and the resources.
    int rowCount = dashboardHelper.getNumberOfRows();
    int iconsPerRow = dashboardHelper.getIconsPerRow();
    for (int i = 0; i < rowCount; i++) {
      // Slices permissions into rows; with 7 permissions and 3 per row, row 2 gets startPos 6 and
      // endPos min(9, 7) = 7, so it holds one icon.
      int startPos = i * iconsPerRow;
      int endPos = Math.min(startPos + iconsPerRow, permissions.length);
      configureIconContainerRow(Arrays.copyOfRange(permissions, startPos, endPos));
    }
  }

  /** Create an icon group with the supplied permissions; add it to the icon container. */
  private void configureIconContainerRow(String[] permissions) {
    Log.d("configureIconContainerRow:", "" + permissions.length);
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The group is inflated against iconContainer for its layout params but not attached; it is
    // added once all of its icons are in.
    LinearLayout iconGroup = (LinearLayout) inflater.inflate(R.layout.fragment_dashboard_icon_group, iconContainer,
      false);

    int iconDimens = getResources().getDimensionPixelSize(R.dimen.dashboard_preferred_icon_size);

    int marginSize = getResources().getDimensionPixelSize(R.dimen.dashboard_icon_padding);

    // One LayoutParams instance is shared by every icon in the row: a square of the preferred icon
    // size with horizontal margins only.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconDimens, iconDimens);
    params.setMargins(marginSize, 0, marginSize, 0);

    for (String permission : permissions) {
      // Each permission string selects a navigation item; the item's text becomes the icon's
      // content description, and the item is also the click target.
      NavigationItem navigationItem = navigationFacade.getNavigationItem(permission);
      String iconText = getActivity().getResources().getString(navigationItem.getTextResourceId());

      ImageView iconView = (ImageView) inflater.inflate(R.layout.fragment_dashboard_icon, iconContainer, false);
      iconView.setImageResource(navigationItem.getIconResourceId());
      iconView.setContentDescription(iconText);
      iconView.setOnClickListener(new IconOnClickListener(navigationItem));
      iconView.setLayoutParams(params);
      iconGroup.addView(iconView);
    }

    iconContainer.addView(iconGroup);
  }

  /** Configure the list view that displays the calendar and news. */
  private void configureListView() {
    // The drop shadow is added as a footer with no data and isSelectable false, before setAdapter,
    // which older ListView versions require.
    View dropShadow = getActivity().getLayoutInflater().inflate(R.layout.drop_shadow, studentCalendarList.getWrappedList(), false);
    adapter = new DashboardAdapter(getActivity(), colorFacade);
    studentCalendarList.getWrappedList().addFooterView(dropShadow, null, false);
    studentCalendarList.setAdapter(adapter);
  }

  private void loadNews() {

    NetworkAwareAsyncTask<Void, Void, List<NewsEntry>> loadNewsTask = new NetworkAwareAsyncTask<Void, Void, List<NewsEntry>>(
        getActivity()) {

      @Override
      protected List<NewsEntry> doInBackgroundAndCatchError(Void... params) {
        String studentId = userPreferenceFacade.getStudentId();
        // News comes from the student detail record of the stored student.
        return studentFacade.getStudentDetail(studentId).getNewsEntries();
      }

      @Override
      protected void onPostExecuteSuccess(List<NewsEntry> newsEntries) {
        adapter.loadNews(newsEntries);
        newsAndCalendarLoadedSignal.countDown();
      }

    };
    loadNewsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    registerTask(loadNewsTask);
  }

  private void loadStudentCalendar() {
    // Seeing calendar items needs both the calendar and activities permissions, while assignments
    // need their own permission.
    boolean viewCalendarPermissions = permissionFacade.hasPermission(PermissionFacade.PERMISSION_CALENDAR) && permissionFacade.hasPermission(PermissionFacade.PERMISSION_ACTIVITIES);
    boolean viewAssignmentPermissions = permissionFacade.hasPermission(PermissionFacade.PERMISSION_ASSIGNMENTS);

    // Without either permission, no request is made and an empty calendar is shown. The latch is
    // still counted down so the icon rows are still built.
    if (!viewCalendarPermissions && !viewAssignmentPermissions) {
      showNoDataMessage();
      newsAndCalendarLoadedSignal.countDown();
      return;
    }

    NetworkAwareAsyncTask<Void, Void, StudentCalendar> weeklyCalendarTask = new NetworkAwareAsyncTask<Void, Void, StudentCalendar>(
        getActivity()) {

      @Override
      protected StudentCalendar doInBackgroundAndCatchError(Void... params) {
        // The window runs from now to the same time tomorrow; for example, a request at 14:30
        // Tuesday covers up to 14:30 Wednesday.
        Calendar calendar = Calendar.getInstance();
        Date start = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date end = calendar.getTime();
        String studentId = userPreferenceFacade.getStudentId();
        return studentFacade.getStudentCalendar(studentId, start, end);
      }

      @Override
      protected void onPostExecuteSuccess(StudentCalendar studentCalendar) {
        // The item click listener is attached only when there are events or assignments to tap.
        if (studentCalendar.getEvents().isEmpty() && studentCalendar.getAssignments().isEmpty()) {
          showNoDataMessage();
        } else {
          adapter.loadCalendar(studentCalendar);
          studentCalendarList.setOnItemClickListener(new StudentCalendarItemClickListener());
        }

        newsAndCalendarLoadedSignal.countDown();
      }
    };

    weeklyCalendarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    registerTask(weeklyCalendarTask);
  }

  private void showNoDataMessage() {
    // An empty StudentCalendar replaces whatever the adapter held; what is shown for it is up to
    // the adapter.
    adapter.loadCalendar(new StudentCalendar());
  }

  private class StudentCalendarItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Context context = parent.getContext();

      Object item = parent.getItemAtPosition(position);
      // An assignment header needs a network fetch of its classwork before its detail screen can
      // open, while an event already carries what its screen needs.
      if (item instanceof AssignmentHeader) {
        NetworkAwareAsyncTask<AssignmentHeader, Void, AssignmentDetail> task = new NetworkAwareAsyncTask<AssignmentHeader, Void, AssignmentDetail>(
          DashboardFragment.this.getActivity()) {

          // Captured in the background step so the post step can pass it to the detail screen; the
          // header itself is stored, since AssignmentHeader is assignable to AssignmentMetadata.
          private AssignmentMetadata assignmentMetadata;

          @Override
          protected AssignmentDetail doInBackgroundAndCatchError(AssignmentHeader... assignmentHeaders) {

            AssignmentHeader assignmentHeader = assignmentHeaders[0];
            assignmentMetadata = assignmentHeader;

            String studentId = userPreferenceFacade.getStudentId();
            // The section key and course session are sent as strings; the returned classwork is
            // then searched for the detail whose id matches the assignment number.
            return AssignmentDetailUtil.findAssignmentDetailById(
              studentFacade.getClassworkBySectionSessionAssignment(studentId,
                assignmentHeader.getSectionKey() + "", assignmentHeader.getCourseSession() + "",
                assignmentHeader.getNumber()),
              assignmentHeader.getNumber());
          }

          @Override
          protected void onPostExecuteSuccess(AssignmentDetail assignmentDetail) {
            // When no detail matches the number, nothing is opened.
            if (assignmentDetail == null) {
              return;
            }

            Intent intent = AssignmentDetailActivity.createIntent(DashboardFragment.this.getActivity(), assignmentDetail, assignmentMetadata);
            DashboardFragment.this.getActivity().startActivity(intent);
          }
        };
        // Uses the default execute(), unlike the loaders above, which run on the thread pool.
        task.execute((AssignmentHeader) item);
        registerTask(task);
      } else if (item instanceof Event) {
        Intent intent = EventDetailActivity.createIntent(context, (Event) item);
        context.startActivity(intent);
      }
    }
  }

  /**
   * Static, so each listener holds only its navigation item and no reference to the fragment.
   */
  private static class IconOnClickListener implements View.OnClickListener {
    private NavigationItem navigationItem;

    private IconOnClickListener(NavigationItem navigationItem) {
      this.navigationItem = navigationItem;
    }

    @Override
    public void onClick(View view) {
      Context context = view.getContext();
      // Explicit intent for the item's target class, started from the tapped view's context.
      Intent intent = new Intent(context, navigationItem.getNavigationClass());
      context.startActivity(intent);
    }
  }
}
