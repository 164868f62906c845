/*
 * Lists the user's notifications in a sticky-header list with a drop-shadow footer. onResume and
 * taps on the empty view both load notifications through AdminFacade in the background. An empty
 * result clears the adapter and shows the empty view. Otherwise a new NotificationAdapter is
 * filled and set, and tapping a row opens that notification's detail screen.
 */
package com.selravan.plus360home.fragments.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.NotificationDetailActivity;
import com.selravan.plus360home.adapters.NotificationAdapter;
import com.selravan.plus360home.beans.Notification;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Fragment to display the user's notifications.  */
public class NotificationsFragment extends AbstractHomeFragment {

  @Inject
  private AdminFacade adminFacade;

  /**
   * Sticky-header wrapper; the footer goes on its wrapped ListView.
   */
  protected StickyListHeadersListView notificationList;

  protected View emptyView;

  /** Retries loading the notifications when the empty view is tapped. */
  private View.OnClickListener emptyViewOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      loadNotifications();
    }
  };

  @Override
  protected int getViewResourceId() {
    return R.layout.fragment_notifications;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_notifications, container, false);

    notificationList = (StickyListHeadersListView) root.findViewById(R.id.notification_list);
    emptyView = root.findViewById(R.id.empty);

    // Inflated against the wrapped list for layout params and attached only through addFooterView.
    View dropShadow = inflater.inflate(R.layout.drop_shadow, notificationList.getWrappedList(), false);
    configureListView(dropShadow);
    emptyView.setOnClickListener(emptyViewOnClickListener);

    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    loadNotifications();
  }

  private void configureListView(View dropShadow) {
    // Added with no data and isSelectable false, so the footer is not treated as a selectable row.
    notificationList.getWrappedList().addFooterView(dropShadow, null, false);
  }

  private void loadNotifications() {
    NetworkAwareAsyncTask<Void, Void, List<Notification>> task = new NetworkAwareAsyncTask<Void, Void, List<Notification>>(
        getActivity()) {

      @Override
      protected List<Notification> doInBackgroundAndCatchError(Void... params) {
        return adminFacade.getNotifications();
      }

      @Override
      protected void onPostExecuteSuccess(List<Notification> result) {
        // With no notifications, the list's adapter is cleared and the empty view shown; tapping
        // it retries the load.
        if (result.isEmpty()) {
          notificationList.setAdapter(null);
          notificationList.setEmptyView(emptyView);
        } else {
          // Each load builds a fresh adapter that replaces the previous one rather than adding to
          // it.
          NotificationAdapter adapter = new NotificationAdapter(NotificationsFragment.this.getActivity());
          adapter.addNotifications(result);
          notificationList.setAdapter(adapter);
          // The click listener is attached only when there are notifications to open.
          notificationList.setOnItemClickListener(new NotificationItemClickListener());
        }
      }
    };

    task.execute();
    registerTask(task);
  }

  private class NotificationItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Rows come from the NotificationAdapter, so the item is cast to Notification.
      Object item = parent.getItemAtPosition(position);
      Intent intent = NotificationDetailActivity.createIntent(parent.getContext(), (Notification) item);
      // Started through the fragment's own startActivity, with an intent built from the list's
      // context.
      startActivity(intent);
    }
  }
}
