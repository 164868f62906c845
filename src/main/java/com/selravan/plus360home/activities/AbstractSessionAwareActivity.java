/*
 * Provides the common frame for activities used during a logged-in session: a navigation drawer, a
 * styled action bar with a student title or student picker, and a session maintainer that runs
 * only while the screen is in the foreground. onCreate builds these in order and then listens for
 * a local broadcast that finishes student activities. The student list is loaded off the main
 * thread, and the action bar view is chosen once it arrives. Picking another student runs a
 * network task that either opens the dashboard or shows an error and broadcasts a logout.
 * Subclasses name their own drawer entry through getNavigationTextResourceId, which is used both
 * to highlight that row and to skip navigating to the page already shown.
 */
package com.selravan.plus360home.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.selravan.plus360home.HomeApplication;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.activities.student.PreferencesActivity;
import com.selravan.plus360home.adapters.NavigationItemAdapter;
import com.selravan.plus360home.adapters.StudentSpinnerAdapter;
import com.selravan.plus360home.beans.NavigationItem;
import com.selravan.plus360home.beans.Student;
import com.selravan.plus360home.exceptions.HACOfflineException;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.ColorFacade;
import com.selravan.plus360home.facades.NavigationFacade;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PermissionFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.service.imagedownload.ImageDownloadService;
import com.selravan.plus360home.session.ActivityFinishingBroadcastReceiver;
import com.selravan.plus360home.session.IntervalCalculator;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.session.SessionMaintainer;
import com.selravan.plus360home.ui.ClosableSpinner;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.ColorUtil;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.SessionUtil;

import java.util.List;

public abstract class AbstractSessionAwareActivity extends AbstractHomeActivity {

	/**
	 * How long an automatically opened student picker stays open before openStudentSelect closes
	 * it, counted after the open delay, so the close runs 250 + 5000 = 5250 ms after the call.
	 */
	private static final int TIME_TO_SHOW_STUDENT_SELECT_IN_MILLIS = 5000;

	private static final int STUDENT_SELECT_OPEN_DELAY_IN_MILLIS = 250;

	/**
	 * Called by setupStudentSelect only when there is more than one student, so the picker spinner
	 * exists when the listener runs and openStudentSelect can be used from it.
	 */
	public interface OnStudentSelectLoadedListener {
		void onStudentSelectLoaded();
	}

	/**
	 * Redraws the picker rows when an image download finishes. It is registered in
	 * setupStudentSelect and unregistered in onDestroy.
	 */
	private static class ImageDownloadReceiver extends BroadcastReceiver {
		private StudentSpinnerAdapter adapter;

		private ImageDownloadReceiver(StudentSpinnerAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();

		}
	}

	@Inject
	private AdminFacade adminFacade;

	@Inject
	private StudentFacade studentFacade;

	@Inject
	private UserPreferenceFacade userPreferenceFacade;

	@Inject
	private PermissionFacade permissionFacade;

	@Inject
	private ColorFacade colorFacade;

	@Inject
	private AppPreferenceFacade appPreferenceFacade;

	/**
	 * Subclasses must set this before the background student load finishes, or they will not be
	 * notified.
	 */
	private OnStudentSelectLoadedListener onStudentSelectLoadedListener;

	private StudentSpinnerAdapter studentSpinnerAdapter;
	private ClosableSpinner studentSelectSpinner;

	/**
	 * Only ever set to true here, when the user lifts a finger on the spinner or nothing is
	 * selected. Once true, the timed close in openStudentSelect leaves the picker open.
	 */
	private boolean studentSelectClosedByUser = false;
	/**
	 * Index of the current student in the picker. It lets re-selecting that student be ignored and
	 * lets a failed switch be undone. It stays 0 if the stored student ID matches no entry.
	 */
	private int lastSelectedStudentPosition;

	protected int getActivityLayoutResourceId() {
		return R.layout.activity_menu_drawer;
	}

	@Override
	protected int getActivityBackgroundColor() {
		return getResources().getColor(R.color.defaultBannerColor);
	}

	/**
	 * Created in onCreate, started in onResume and stopped in onPause, so token refreshes happen
	 * only while the activity is in the foreground.
	 */
	private SessionMaintainer sessionMaintainer;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu with the terms item is used only when the terms resource flag is true. That
		// item is handled as menu_terms in onOptionsItemSelected.
		getMenuInflater().inflate(getResources().getBoolean(R.bool.common_termsAndConditionsEnabled) ?
			R.menu.menu_default : R.menu.menu_no_tc, menu);
		return true;
	}

	private ImageDownloadReceiver imageDownloadReceiver;
	private ActivityFinishingBroadcastReceiver activityFinishingBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four steps must run in onCreate. onResume needs sessionMaintainer, onPostCreate and
		// onConfigurationChanged need drawerToggle, and onDestroy unregisters the finishing
		// receiver.
		configureSessionMaintainer();
		configureNavigationDrawer();
		configureActionBar();
		configureActivityFinishingReceiver();
	}

	private void configureSessionMaintainer() {
		// Minutes become milliseconds as a long, for example 20 minutes gives 20 × 60 × 1000 =
		// 1,200,000 ms.
		long tokenLifeTimeInMillis = userPreferenceFacade.getAuthTokenLifetimeInMinutes() * 60L * 1000L;//1 minute in milis
		long refreshIntervalInMillis = IntervalCalculator.calculateTokenRefreshIntervalInMillis(tokenLifeTimeInMillis);
		sessionMaintainer = new SessionMaintainer(this, adminFacade, refreshIntervalInMillis);
	}

	private NavigationItemAdapter navigationItemAdapter;
	private LinearLayout leftDrawerLayout;
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;

	private Handler mainHandler;

	private void configureNavigationDrawer() {

		// Drawer entries come from NavigationFacade, which is built on the permission facade.
		NavigationFacade navigationFacade = new NavigationFacade(permissionFacade);

		navigationItemAdapter = new NavigationItemAdapter(this, navigationFacade.getNavigationItems(),
			userPreferenceFacade);
		leftDrawerLayout = (LinearLayout) findViewById(R.id.left_drawer);
		drawerList = (ListView) findViewById(R.id.menu_list);
		drawerList.setClipToPadding(false);
		mainHandler = new Handler(Looper.getMainLooper());

		int navBarHeight = getNavigationBarHeight();

		// The bottom padding equals the platform navigation bar height, or 0 if it is undefined.
		// With clipping off, list content can still draw into that padded strip.
		leftDrawerLayout.setPadding(0, 0, 0, navBarHeight);
		leftDrawerLayout.setClipToPadding(false);
		drawerList.setPadding(0, 0, 0, 0);

		drawerList.setAdapter(navigationItemAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions the adapter actually holds reach selectPage.
				if (position >= 0 && position < navigationItemAdapter.getCount()) {
					selectPage(position);
				}
			}
		});

		navigationItemAdapter.notifyDataSetChanged();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
			R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				// Each time the drawer opens, the unread notification count is synced over the
				// network, and the drawer row is reloaded when the task succeeds.
				class RefreshCountTask extends NetworkAwareAsyncTask<Void, Void, Void> {

					protected RefreshCountTask(Context context) {
						super(context);
					}

					@Override
					protected void onPreExecute() {
					}

					@Override
					protected Void doInBackgroundAndCatchError(Void... voids) {
						//update the count!
						studentFacade.syncUnreadNotificationCount();
						return null;
					}

					@Override
					protected void onPostExecuteSuccess(Void aVoid) {
						//update the related item
						navigationItemAdapter.reloadUnreadNotificationCount();
					}
				}
				// The task is handed to registerTask from the base activity before the toggle's
				// own open handling runs.
				registerTask((new RefreshCountTask(AbstractSessionAwareActivity.this)).execute());
				super.onDrawerOpened(drawerView);
				// Invalidating the menu makes onPrepareOptionsMenu run again, and it clears the
				// menu while the drawer is visible.
				invalidateOptionsMenu();
			}
		};

		// Set the drawer toggle as the DrawerListener, actually toggle menu.
		drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
		drawerLayout.setDrawerListener(drawerToggle);
	}

	private void configureActionBar() {
		int primaryColor = colorFacade.getBannerColor();
		// The gradient's light start color comes from blending white with the banner color.
		int actionBarColor = ColorUtil.blendColors(Color.WHITE, primaryColor);
		// The gradient goes on the platform action bar from getActionBar(). The support action bar
		// below gets a solid default banner color instead.
		BackgroundUtil.applyGradient(getActionBar(), actionBarColor, primaryColor, primaryColor);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.defaultBannerColor)));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.home_image);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(true);

		// findStudents runs on a background thread, and setupStudentSelect then runs on the main
		// thread with the result.
		AsyncTask<Object, Object, List<Student>> configureTask = new AsyncTask<Object, Object, List<Student>>() {
			@Override
			protected List<Student> doInBackground(Object ... params) {
				return studentFacade.findStudents();
			}

			@Override
			protected void onPostExecute(List<Student> studentList) {
				setupStudentSelect(studentList);
			}
		};
		registerTask(configureTask.execute());
	}

	public void setupStudentSelect(List<Student> students) {

		View customActionBarView;
		// Exactly one student gets a plain title with that student's name. Any other count builds
		// the spinner picker.
		if (students.size() == 1) {
			customActionBarView = View.inflate(this, R.layout.activity_title, null);
			TextView title = (TextView) customActionBarView.findViewById(R.id.title_view);
			title.setText(students.get(0).getStudentName());
		} else {
			String selectedStudentId = userPreferenceFacade.getStudentId();
			for (int index = 0; index < students.size(); index++) {
				if (selectedStudentId.equals(students.get(index).getStudentId())) {
					lastSelectedStudentPosition = index;
					break;
				}
			}
			customActionBarView = View.inflate(this, R.layout.action_bar_spinner, null);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			customActionBarView.setLayoutParams(layoutParams);

			studentSpinnerAdapter = new StudentSpinnerAdapter(this, students, appPreferenceFacade.getDistrictId(),
				userPreferenceFacade, colorFacade);

			studentSelectSpinner = (ClosableSpinner) customActionBarView.findViewById(R.id.spinner1);
			studentSelectSpinner.setAdapter(studentSpinnerAdapter);
			// The stored student is selected before the listener is attached. Any later selection
			// callback for that same position returns early at the check below.
			studentSelectSpinner.setSelection(lastSelectedStudentPosition);
			studentSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
					// Re-selecting the current student, or a selection restored after a failed
					// switch, triggers no switch.
					if (position == lastSelectedStudentPosition) {
						return;
					}
					final Student selectedStudent = studentSpinnerAdapter.getItem(position);
					class ConfirmTask extends NetworkAwareAsyncTask<Student, Void, Boolean> {

						protected ConfirmTask(Context context) {
							super(context);

						}

						@Override
						protected Boolean doInBackgroundAndCatchError(Student... params) {
							// An offline service is reported as false. Other failures are passed
							// to onPostExecuteError, which puts the spinner back on the previous
							// student.
							try {
								studentFacade.switchStudent(params[0]);
							} catch (HACOfflineException x) {
								return false;
							}
							return true;

						}

						@Override
						protected void onPostExecuteError(RuntimeException ex) {
							// Because the restored position equals lastSelectedStudentPosition,
							// onItemSelected returns without starting another switch.
							studentSelectSpinner.setSelection(lastSelectedStudentPosition);
							super.onPostExecuteError(ex);
						}

						@Override
						protected void onPostExecuteSuccess(Boolean result) {
							// On success, the new position is remembered and the dashboard is
							// opened. On false, a message is shown and a logout broadcast is sent
							// with the flag false.
							if (result) {
								lastSelectedStudentPosition = position;
								Intent intent = DashboardActivity.createIntent(AbstractSessionAwareActivity.this);
								startActivity(intent);
							} else {
                                MessageUtil.showMessage(AbstractSessionAwareActivity.this, R.string.common_applicationUnavailable);
                                SessionUtil.sendLogoutBroadcast(AbstractSessionAwareActivity.this, false);
							}
						}
					}
					registerTask((new ConfirmTask(AbstractSessionAwareActivity.this)).execute(selectedStudent));
				}

				public void onNothingSelected(AdapterView<?> parent) {
					studentSelectClosedByUser = true;
				}
			});
			// Returning false leaves normal touch handling to the spinner. Only ACTION_UP marks
			// that the user has interacted with it.
			studentSelectSpinner.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						studentSelectClosedByUser = true;
					}
					return false;
				}
			});

			IntentFilter intentFilter = new IntentFilter(
				ImageDownloadService.ACTION_IMAGE_DOWNLOAD_COMPLETE);
			// The receiver is created only on this multi-student branch, so imageDownloadReceiver
			// stays null for a single student, which is why onDestroy checks it.
			imageDownloadReceiver = new ImageDownloadReceiver(studentSpinnerAdapter);
			LocalBroadcastManager.getInstance(this).registerReceiver(imageDownloadReceiver, intentFilter);
		}

		ActionBar actionBar = getSupportActionBar();
		// The mask limits the change to the custom-view flag, so other display options set in
		// configureActionBar are kept.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(customActionBarView);

		// Both conditions are needed: a subclass may not set a listener, and the picker exists
		// only for more than one student.
		if (onStudentSelectLoadedListener != null && students.size() > 1) {
			onStudentSelectLoadedListener.onStudentSelectLoaded();
		}
	}

	private void configureActivityFinishingReceiver() {
		/**
		 * We'll register a local broadcast receiver to finish activities for the current student on student change.
		 */
		activityFinishingBroadcastReceiver = new ActivityFinishingBroadcastReceiver(this);
		IntentFilter activityFinishingIntentFilter = new IntentFilter();
		activityFinishingIntentFilter.addAction(HomeApplication.ACTION_FINISH_STUDENT_ACTIVITIES);
		LocalBroadcastManager.getInstance(this).registerReceiver(activityFinishingBroadcastReceiver,
			activityFinishingIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in configureActivityFinishingReceiver during onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(activityFinishingBroadcastReceiver);
		// Registered once in setupStudentSelect, so it is kept until the activity is gone.
		if (imageDownloadReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(imageDownloadReceiver);
		}
		super.onDestroy();
	}

	protected abstract int getNavigationTextResourceId();

	public void selectPage(int position) {
		// The drawer closes even when the chosen entry is the current page and nothing else
		// happens.
		drawerLayout.closeDrawer(leftDrawerLayout);
		NavigationItem mi = navigationItemAdapter.getItem(position);
		if (mi.getTextResourceId() == getNavigationTextResourceId()) {
			return;
		}
		// The dashboard is started through its own createIntent. Every other entry is started
		// directly from its navigation class.
		if (mi.getNavigationClass().equals(DashboardActivity.class)) {
			Intent intent = DashboardActivity.createIntent(this);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, mi.getNavigationClass()));
		}
		// Every screen except the dashboard finishes itself after navigating, so going from one
		// page to another does not stack them, while the dashboard stays behind the new page.
		if (!(this.getClass().equals(DashboardActivity.class))) {
			finish();
		}
	}

	private void highlightActiveItem() {
		// Marks the drawer row whose text resource matches this page. getItemPositionById gives -1
		// when this page has no row.
		int desiredPosition = navigationItemAdapter.getItemPositionById(getNavigationTextResourceId());
		if (desiredPosition == -1) {
			drawerList.setItemChecked(desiredPosition, false);
		} else {
			drawerList.setItemChecked(desiredPosition, true);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// While the drawer is visible, action bar items are removed so they do not show over
			// the drawer.
			if (isDrawerVisible()) {
				menu.clear();
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Highlighting runs on each resume, so the drawer row is set again when the user returns
		// to this screen.
		sessionMaintainer.start();
		highlightActiveItem();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sessionMaintainer.stop();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after the restored state is applied, so the drawer indicator matches
		// whether the drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		drawerToggle.onConfigurationChanged(configuration);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home/up action should open or close the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		int itemId = item.getItemId();
		if (itemId == R.id.menu_preferences) {
			// Preferences are not started on top of the preferences screen itself, but the item
			// still counts as handled.
			if (getNavigationTextResourceId() != R.string.nav_preferences) {
				startActivity(new Intent(this, PreferencesActivity.class));
			}
			return true;
		} else if (itemId == R.id.menu_terms) {
			startActivity(new Intent(this, TermsAndConditionsActivity.class));
			return true;
		} else if (itemId == R.id.menu_logout) {
			// This logout broadcast passes true, while a failed student switch passes false.
			SessionUtil.sendLogoutBroadcast(this, true);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public boolean isDrawerVisible() {
		// isDrawerVisible also covers a drawer that is partly slid out, not only a fully open one.
		return drawerLayout.isDrawerVisible(leftDrawerLayout) || drawerLayout.isDrawerOpen(leftDrawerLayout);
	}

	/**
	 * Exposes the injected admin facade, which is the same one handed to the SessionMaintainer.
	 */
	public AdminFacade getAdminFacade() {
		return adminFacade;
	}

	public void setAdminFacade(AdminFacade adminFacade) {
		this.adminFacade = adminFacade;
	}

	protected void setOnStudentSelectLoadedListener(OnStudentSelectLoadedListener onStudentSelectLoadedListener) {
		this.onStudentSelectLoadedListener = onStudentSelectLoadedListener;
	}

	/**
	 * Requires the spinner to exist, so call it only after setupStudentSelect has built it for
	 * more than one student, for example from OnStudentSelectLoadedListener. The picker opens
	 * after 250 ms and closes at 5250 ms unless the user has touched it.
	 */
	protected void openStudentSelect() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				studentSelectSpinner.performClick();
			}
		}, STUDENT_SELECT_OPEN_DELAY_IN_MILLIS);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!studentSelectClosedByUser) {
					studentSelectSpinner.close();
				}
			}
		}, STUDENT_SELECT_OPEN_DELAY_IN_MILLIS + TIME_TO_SHOW_STUDENT_SELECT_IN_MILLIS);
	}

	/**
	 * @return the system status bar height in pixels, or 0 if it is not defined
	 */
	private int getStatusBarHeight() {
		int result = 0;
		// The platform dimension is looked up by name. A resource ID of 0 means it is not defined,
		// and the method returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private int getNavigationBarHeight() {
		int result = 0;
		// Same lookup as for the status bar, for the navigation bar height that pads the drawer
		// bottom.
		int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void refreshNavigationDrawer() {
		// The null check lets this be called safely before configureNavigationDrawer has created
		// the adapter.
		if (navigationItemAdapter != null) {
			navigationItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean shouldEnableEdgeToEdge() {
		return false;
	}
}
