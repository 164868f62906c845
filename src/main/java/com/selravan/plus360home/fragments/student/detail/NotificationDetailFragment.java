/*
 * Shows one notification in full and lets the user delete it from the options menu. The
 * notification either arrives serialized in the arguments or, when only an id is given, is fetched
 * through adminFacade on a background task started in onResume; a null result finishes the
 * activity. Once a notification is present, its header and body are filled in, and if its status
 * is "U" a second background task marks it read through adminFacade. Deleting first asks for
 * confirmation, then calls adminFacade and finishes the activity on success. Every background task
 * is handed to registerTask.
 */
package com.selravan.plus360home.fragments.student.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Notification;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment for displaying the full notification.
 */
public class NotificationDetailFragment extends AbstractHomeFragment {

    /**
     * Arguments key for a serialized notification; when it is absent, onCreate leaves notification
     * null and onResume falls back to EXTRA_NOTIFICATION_ID.
     */
    public static final String EXTRA_NOTIFICATION = "com.selravan.plus360home.fragments.student.detail.NotificationDetailFragment.EXTRA_NOTIFICATION";

    public static final String EXTRA_NOTIFICATION_ID = "com.selravan.plus360home.fragments.student.detail.NotificationDetailFragment.EXTRA_NOTIFICATION_ID";

    /**
     * Used by the fetch, mark-read and delete tasks.
     */
    @Inject
    private AdminFacade adminFacade;

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    /**
     * Comes from the arguments, or is assigned by the background fetch, which runs off the main
     * thread; onPostExecuteSuccess reads it afterwards.
     */
    private Notification notification;

    public NotificationDetailFragment() {
        super();
    }

    public static NotificationDetailFragment newInstance(Notification notification) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_NOTIFICATION, notification);

        return newInstance(args);
    }

    /**
     * Used when only the id is known; the notification itself is then loaded in onResume.
     */
    public static NotificationDetailFragment newInstance(int notificationId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_NOTIFICATION_ID, notificationId);

        return newInstance(args);
    }

    private static NotificationDetailFragment newInstance(Bundle args) {
        NotificationDetailFragment fragment = new NotificationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_notification_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the delete item appears.
        setHasOptionsMenu(true);

        notification = (Notification) getArguments().getSerializable(EXTRA_NOTIFICATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs on every resume. After a successful fetch, notification is set, so later resumes reuse
     * it instead of fetching again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Captured as final so the anonymous task below can fill the same view after the fetch.
        final View view = getView();

        if (notification != null) {
            configureViewForNotification(view);

        } else {
            // If neither arguments key was set, getInt returns 0 and that id is requested.
            int notificationId = getArguments().getInt(EXTRA_NOTIFICATION_ID);

            NetworkAwareAsyncTask<Integer, Void, Void> getNotificationTask = new NetworkAwareAsyncTask<Integer, Void, Void>(getActivity()) {

                @Override
                protected Void doInBackgroundAndCatchError(Integer... params) {
                    notification = adminFacade.getNotification(params[0]);
                    return null;
                }

                @Override
                protected void onPostExecuteSuccess(Void result) {
                    // A null fetch result closes the screen instead of leaving it empty.
                    if (notification == null) {

                        getActivity().finish();
                    } else {

                        configureViewForNotification(view);
                    }
                }
            };

            registerTask(getNotificationTask.execute(notificationId));
        }
    }

    /**
     * Fills the header and body, then marks the notification read only when its status is exactly
     * "U". The held copy's status is not changed here, so a later resume sends the mark-read
     * request again.
     */
    private void configureViewForNotification(View view) {
        populateHeader(view);
        populateBody(view);

        if (notification.getStatus().equals("U")) {
            markNotificationRead();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_notification_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        case R.id.notification_menu_item_delete:
            createConfirmationDialog().show();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the unread icon, shows the category, and turns the GMT timestamp into a Date. That
     * Date is formatted twice: as 12-hour time for the header (for example "02:05 PM") and as
     * abbreviated weekday with a numeric date for the date line.
     */
    private void populateHeader(View view) {

        view.findViewById(R.id.unread_notification_icon).setVisibility(View.GONE);

        TextView categoryTextView = (TextView) view.findViewById(R.id.notification_header_category);
        categoryTextView.setText(notification.getCategory());
        categoryTextView.setVisibility(View.VISIBLE);

        Date timestamp = DateUtil.convertGMTTimestampToDate(notification.getTimestamp());
        TextView timeTextView = (TextView) view.findViewById(R.id.notification_header_time);
        timeTextView.setText(new SimpleDateFormat("hh:mm a").format(timestamp));
        timeTextView.setVisibility(View.VISIBLE);

        TextView dateTextView = (TextView) view.findViewById(R.id.notification_date);
        dateTextView.setText(new SimpleDateFormat("EEE. MM/dd/yyyy").format(timestamp));
        dateTextView.setTextAppearance(getActivity(), R.style.TextAppearance_NotificationTitle);
    }

    /**
     * The short message becomes the title and the long message becomes the body.
     */
    private void populateBody(View view) {
        ((TextView) view.findViewById(R.id.notification_title)).setText(notification.getShortMessage());
        ((TextView) view.findViewById(R.id.notification_body)).setText(notification.getLongMessage());
    }

    /**
     * Sends the pamu id as a string. There is no success callback, so the screen does not change
     * when the request finishes.
     */
    private void markNotificationRead() {
        NetworkAwareAsyncTask<String, Void, Void> markNotificationReadTask = new NetworkAwareAsyncTask<String, Void, Void>(getActivity()) {

            @Override
            protected Void doInBackgroundAndCatchError(String... params) {
                adminFacade.markNotificationRead(params[0]);
                return null;
            }
        };

        registerTask(markNotificationReadTask.execute(String.valueOf(notification.getPamuId())));
    }

    /**
     * The positive button starts deleteNotification; the negative button has no listener, so it
     * only dismisses the dialog.
     */
    public AlertDialog createConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.DeleteNotificationDialog_title))
                .setMessage(getResources().getString(R.string.DeleteNotificationDialog_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNotification();
                    }
                }).setNegativeButton(android.R.string.no, null);
        return builder.create();
    }

    /**
     * Deletes by the pamu id, sent as a string, and finishes the activity only after the delete
     * succeeds; a failed delete leaves the screen open.
     */
    private void deleteNotification() {
        NetworkAwareAsyncTask<String, Void, Void> deleteNotificationTask = new NetworkAwareAsyncTask<String, Void, Void>(getActivity()) {

            @Override
            protected Void doInBackgroundAndCatchError(String... params) {
                adminFacade.deleteNotification(params[0]);
                return null;
            }

            @Override
            protected void onPostExecuteSuccess(Void result) {
                getActivity().finish();
            }
        };

        registerTask(deleteNotificationTask.execute(String.valueOf(notification.getPamuId())));
    }

}
