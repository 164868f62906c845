/*
 * Shows and edits a student's notification and app settings. On each resume an async task fetches
 * the student's AlertThreshold, indexes its alerts by type and builds the settings groups, which
 * are then added to preferencesContainer on the UI thread. The fragment listens to the email,
 * additional email and alert preference views. Each change updates the shared alertThreshold and
 * schedules a save on a background HandlerThread created in onStart. Saves are debounced by 2.5
 * seconds, and onStop posts the save at once if its pending marker is still queued.
 */
package com.selravan.plus360home.fragments.student;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.Alert;
import com.selravan.plus360home.beans.AlertThreshold;
import com.selravan.plus360home.beans.Code;
import com.selravan.plus360home.facades.AdminFacade;
import com.selravan.plus360home.facades.NotificationFacade;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PermissionFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.ui.preference.AdditionalEmailPreference;
import com.selravan.plus360home.ui.preference.AdditionalEmailPreferenceOnChangeListener;
import com.selravan.plus360home.ui.preference.AlertPreferenceOnChangeListener;
import com.selravan.plus360home.ui.preference.CheckboxPreference;
import com.selravan.plus360home.ui.preference.CodeNotificationPreference;
import com.selravan.plus360home.ui.preference.EmailPreference;
import com.selravan.plus360home.ui.preference.EmailPreferenceOnChangeListener;
import com.selravan.plus360home.ui.preference.GradeNotificationPreference;
import com.selravan.plus360home.ui.preference.PreferenceGroup;
import com.selravan.plus360home.ui.preference.SpinnerPreference;
import com.selravan.plus360home.ui.preference.StaticTextPreference;
import com.selravan.plus360home.utils.HandlerUtil;
import com.selravan.plus360home.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferencesFragment extends AbstractHomeFragment implements EmailPreferenceOnChangeListener, AlertPreferenceOnChangeListener, AdditionalEmailPreferenceOnChangeListener {
	private static final String TAG = "PreferencesFragment";
    /**
     * Static, so shared by every instance of this fragment; createAppInfoPreferenceGroup replaces
     * it with the list from the latest load.
     */
    private static List<String> additionalEmailAddresses =new ArrayList<String>();
	/**
	 * The what code of the marker message that tells onStop a delayed save is outstanding. The
	 * handler has no message handling of its own, so this message only serves as a flag.
	 */
	private static final int SAVE_PENDING_MESSAGE = 0;
	private static final String THREAD_NAME = PreferencesFragment.class.getSimpleName() + "SaveThread";
	/**
	 * Debounce window. Each change restarts it, so changes at 0 s and 1 s produce a single save at
	 * 3.5 s.
	 */
	private static final long SAVE_DELAY_IN_MILLIS = 2500l;
	public static final String ACTION_EMAIL_ADDED = "com.selravan.plus360home.fragments.student.PreferencesFragment.ACTION_EMAIL_ADDED";

	@Inject
	private UserPreferenceFacade userPreferenceFacade;
	@Inject
	private AdminFacade adminFacade;
	@Inject
	private NotificationFacade notificationFacade;
	@Inject
	private AppPreferenceFacade appPreferenceFacade;
	@Inject
	private PermissionFacade permissionFacade;
	/**
	 * Bound to the looper of the HandlerThread started in onStart, so every save runs on that
	 * thread and not on the UI thread.
	 */
	private Handler updateHandler;
	/**
	 * Assigned in the load task, changed by the email callbacks, and sent as a whole by
	 * saveStateRunnable.
	 */
	private AlertThreshold alertThreshold;
	private List<PreferenceGroup> preferenceGroups;
	/**
	 * Set while the app-info group is built and read by the later group builders, so that group
	 * has to be built before them.
	 */
	private boolean hasEmailAddress;
    private boolean hasAdditionalEmailAddress;
	protected ViewGroup preferencesContainer;
	
	@Override
	protected int getViewResourceId() {
		return R.layout.fragment_preferences;
	}

	@Override
	public void onStart() {
		super.onStart();

		// A new thread and handler are made on each onStart; onStop passes the handler to
		// HandlerUtil.stopLooperSafely.
		HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
		handlerThread.start();
		updateHandler = new Handler(handlerThread.getLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_preferences, container, false);
		preferencesContainer = (ViewGroup) v.findViewById(R.id.preferencesContainer);
		return v;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The save is posted rather than run here so that the network call stays on the handler
		// thread. It is queued before the handler is passed to stopLooperSafely.
		if (updateHandler.hasMessages(SAVE_PENDING_MESSAGE)) {
			updateHandler.removeMessages(SAVE_PENDING_MESSAGE);
			updateHandler.post(saveStateRunnable);
		}
		HandlerUtil.stopLooperSafely(updateHandler);
	}

	private Runnable saveStateRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears the pending marker first so that onStop does not post a second save. The
			// student id is read when the save runs, not when it was scheduled.
			updateHandler.removeMessages(SAVE_PENDING_MESSAGE);
			String studentId = userPreferenceFacade.getStudentId();
			adminFacade.setAlertThreshold(studentId, alertThreshold);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
        // Reloads on every resume, so the groups are rebuilt from a freshly fetched threshold.
        loadPreferences();
	}

	private void loadPreferences() {
		String studentId = userPreferenceFacade.getStudentId();
		NetworkAwareAsyncTask<String, Void, List<PreferenceGroup>> getAlertTypesTask = new NetworkAwareAsyncTask<String, Void, List<PreferenceGroup>>(getActivity()) {
			@Override
			protected List<PreferenceGroup> doInBackgroundAndCatchError(String... studentIds) {
				// Runs off the UI thread. The alertThreshold and preferenceGroups fields are
				// assigned here and read later by the change callbacks.
				alertThreshold = adminFacade.getAlertThreshold(studentIds[0]);
				Map<String, Alert> alertTypeMap = createAlertTypeMap(alertThreshold);
				// Groups are appended in display order: district name, app info, classes,
				// discipline, attendance, other. App info has to come before the alert groups
				// because it sets hasEmailAddress.
				preferenceGroups = new ArrayList<PreferenceGroup>();
				preferenceGroups.add(createDistrictNamePreferenceGroup());
				preferenceGroups.add(createAppInfoPreferenceGroup(alertThreshold.getEmailAddress(),alertThreshold.getAdditionalEmailAddress()));
				preferenceGroups.add(createClassesPreferenceGroup(alertTypeMap));
				preferenceGroups.add(createDisciplinePreferencesGroup(alertTypeMap, alertThreshold.getDisciplineCodes()));
				preferenceGroups.add(createAttendancePreferenceGroup(alertTypeMap, alertThreshold.getAttendanceCodes()));
				preferenceGroups.add(createOtherPreferenceGroup(alertTypeMap));
				return preferenceGroups;
			}

			protected void onPostExecuteSuccess(java.util.List<PreferenceGroup> result) {
				// The view may already be gone when the task finishes. Clearing first keeps a
				// repeated resume from adding the groups twice.
				if(preferencesContainer != null) {
					preferencesContainer.removeAllViews();
					for(PreferenceGroup group : result) {
						group.appendView(preferencesContainer);
					}
					// The drop shadow is added last so that it sits below every group.
					View v = getActivity().getLayoutInflater().inflate(R.layout.drop_shadow,preferencesContainer,false);
					preferencesContainer.addView(v);
				}
			};
		};
		registerTask(getAlertTypesTask.execute(studentId));
	}

	/**
	 * If two alerts share a type, the later one in the list replaces the earlier one.
	 */
	private Map<String, Alert> createAlertTypeMap(AlertThreshold alertThreshold) {
		Map<String, Alert> alertTypeMap = new HashMap<String, Alert>();
		for (Alert alert : alertThreshold.getAlerts()) {
			alertTypeMap.put(alert.getType(), alert);
		}

		return alertTypeMap;
	}

	private PreferenceGroup createDistrictNamePreferenceGroup() {
		String districtName = appPreferenceFacade.getDistrictName();
		// A group titled with the district name that holds no preferences.
		return new PreferenceGroup(districtName, false);
	}

	private PreferenceGroup createAppInfoPreferenceGroup(String emailAddress, List<String> additionalEmailAddress) {
		PreferenceGroup group = new PreferenceGroup(getString(R.string.PreferencesFragment_groupAppInfo));

        // Overwrites the static list that all instances share.
        additionalEmailAddresses = additionalEmailAddress;

		hasEmailAddress = (StringUtil.hasText(emailAddress));
		boolean enableEmailPreference = permissionFacade.hasPermission(PermissionFacade.PERMISSION_EDIT_EMAIL);
        // A null list and an empty list both count as having no additional address.
        hasAdditionalEmailAddress = additionalEmailAddress!=null && !additionalEmailAddress.isEmpty();
        boolean enableAdditionalEmailPreference = permissionFacade.hasPermission(PermissionFacade.PERMISSION_EDIT_ADDITIONAL_EMAIL);

		// The fragment registers itself so that edits reach onEmailPreferenceChange.
		EmailPreference emailPreference = new EmailPreference(emailAddress, enableEmailPreference, hasAdditionalEmailAddress);
		emailPreference.setEmailPreferenceChangeListener(this);
		group.addPreference(emailPreference);

        AdditionalEmailPreference additionalEmailPreference = new AdditionalEmailPreference(additionalEmailAddress,enableAdditionalEmailPreference);
        additionalEmailPreference.setEmailPreferenceChangeListener(this);
        group.addPreference(additionalEmailPreference);

		// Written straight to the app preferences by saveUsernameOnChangeListener, not through the
		// debounced alert save.
		CheckboxPreference saveUsernameCheckboxPreference = new CheckboxPreference(getString(R.string.PreferencesFragment_saveUsernameLabel), 
		  	appPreferenceFacade.getSaveUsername(), saveUsernameOnChangeListener );
		group.addPreference(saveUsernameCheckboxPreference);
		
		group.addPreference(new StaticTextPreference(getString(R.string.PreferencesFragment_appVersionLabel), getAppVersionName()));
		group.addPreference(new StaticTextPreference(getString(R.string.PreferencesFragment_eSchoolVersionLabel), userPreferenceFacade.getEspVersion()));
		return group;
	}

	private CheckboxPreference.CheckboxPreferenceChangeListener saveUsernameOnChangeListener = new CheckboxPreference.CheckboxPreferenceChangeListener(){
		@Override
		public void onPreferenceChanged(boolean isChecked) {
			appPreferenceFacade.setSaveUsername(isChecked);
		}
	};
	
	private PreferenceGroup createClassesPreferenceGroup(Map<String, Alert> alertTypeMap) {
		PreferenceGroup classesGroup = new PreferenceGroup(getString(R.string.PreferencesFragment_groupClasses));

		// Each view is added only if the threshold carries an alert of that type. If no types
		// match, the group keeps just its title.
		Alert courseAverageAlert = alertTypeMap.get(Alert.TYPE_COURSE_AVERAGE);
		if (courseAverageAlert != null) {
			GradeNotificationPreference courseAveragePreference = new GradeNotificationPreference(notificationFacade, courseAverageAlert, hasEmailAddress);
			courseAveragePreference.setAlertPreferenceOnChangeListener(this);
			classesGroup.addPreference(courseAveragePreference);
		}

		Alert assignmentAlert = alertTypeMap.get(Alert.TYPE_CLASSWORK);
		if (assignmentAlert != null) {
			GradeNotificationPreference assignmentPreference = new GradeNotificationPreference(notificationFacade, assignmentAlert, hasEmailAddress);
			assignmentPreference.setAlertPreferenceOnChangeListener(this);
			classesGroup.addPreference(assignmentPreference);
		}

		return classesGroup;
	}

	private PreferenceGroup createDisciplinePreferencesGroup(Map<String, Alert> alertTypeMap, List<Code> disciplineCodes) {
		PreferenceGroup disciplineGroup = new PreferenceGroup(getString(R.string.PreferencesFragment_groupDiscipline));

		Alert disciplineAlert = alertTypeMap.get(Alert.TYPE_DISCIPLINE);
		if (disciplineAlert != null) {
			// The discipline codes come from the threshold. hasEmailAddress is passed as it stood
			// when the group was built.
			CodeNotificationPreference disciplinePreferences = new CodeNotificationPreference(notificationFacade, disciplineAlert, disciplineCodes, hasEmailAddress);
			disciplinePreferences.setAlertPreferenceOnChangeListener(this);
			disciplineGroup.addPreference(disciplinePreferences);
		}

		return disciplineGroup;
	}

	private PreferenceGroup createAttendancePreferenceGroup(Map<String, Alert> alertTypeMap, List<Code> attendanceCodes) {
		PreferenceGroup attendanceGroup = new PreferenceGroup(getString(R.string.PreferencesFragment_groupAttendance));
		Alert attendanceAlert = alertTypeMap.get(Alert.TYPE_ATTENDANCE);

		if (attendanceAlert != null) {
			// Same pattern as discipline, using the threshold's attendance codes.
			CodeNotificationPreference attendancePreferences = new CodeNotificationPreference(notificationFacade, attendanceAlert, attendanceCodes, hasEmailAddress);
			attendancePreferences.setAlertPreferenceOnChangeListener(this);
			attendanceGroup.addPreference(attendancePreferences);
		}

		return attendanceGroup;
	}

	private PreferenceGroup createOtherPreferenceGroup(Map<String, Alert> alertTypeMap) {
		PreferenceGroup otherGroup = new PreferenceGroup(getString(R.string.PreferencesFragment_groupOther));
        notificationFacade.getNotificationTypes(hasEmailAddress);
		Alert iprAlert = alertTypeMap.get(Alert.TYPE_IPR);
		// The IPR, RC and immunization alerts each get a spinner view, added only when the
		// threshold carries that type.
		if (iprAlert != null) {
			SpinnerPreference iprPreference = new SpinnerPreference(notificationFacade, iprAlert, hasEmailAddress);
			iprPreference.setAlertPreferenceOnChangeListener(this);
			otherGroup.addPreference(iprPreference);
		}

		Alert rcAlert = alertTypeMap.get(Alert.TYPE_RC);
		if (rcAlert != null) {
			SpinnerPreference rcPreference = new SpinnerPreference(notificationFacade, rcAlert, hasEmailAddress);
			rcPreference.setAlertPreferenceOnChangeListener(this);
			otherGroup.addPreference(rcPreference);
		}

		Alert immunizationAlert = alertTypeMap.get(Alert.TYPE_IMMUNIZATION);
		if (immunizationAlert != null) {
			SpinnerPreference immunizationPreference = new SpinnerPreference(notificationFacade, immunizationAlert, hasEmailAddress);
			immunizationPreference.setAlertPreferenceOnChangeListener(this);
			otherGroup.addPreference(immunizationPreference);
		}

		return otherGroup;
	}

	private String getAppVersionName() {
		try {
			// The lookup is for this app's own package. A NameNotFoundException is logged and
			// rethrown unchecked.
			return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// this should never happen
			Log.e(TAG, "Unable to determine application version!");
			throw new RuntimeException(e);
		}
	}

    @Override
    public void onEmailPreferenceChange(String emailAddress) {

        // The stored address is read before it is overwritten, so the groups are told only when
        // the address goes from empty to set.
        if (!StringUtil.hasText(alertThreshold.getEmailAddress())) {
            for (PreferenceGroup preferenceGroup : preferenceGroups) {
                preferenceGroup.onEmailAddressAdded();
            }
        }
        alertThreshold.setEmailAddress(emailAddress);
        // Restarts the debounce: drops any queued save, queues a new one 2.5 s out, and posts the
        // pending marker.
        updateHandler.removeCallbacks(saveStateRunnable);
        updateHandler.postDelayed(saveStateRunnable, SAVE_DELAY_IN_MILLIS);
        updateHandler.sendEmptyMessage(SAVE_PENDING_MESSAGE);
    }

    @Override
    public void onAdditionalEmailPreferenceChange(List<String> additionalEmailAddress) {

        // Unlike the primary address, the groups are notified on every change that leaves the list
        // non-empty, not only on the first one.
        if (!additionalEmailAddress.isEmpty()) {
            for (PreferenceGroup preferenceGroup : preferenceGroups) {
                preferenceGroup.onEmailAddressAdded();
            }
        }

        alertThreshold.setAdditionalEmailAddress(additionalEmailAddress);
        // Same debounce restart as for the primary address.
        updateHandler.removeCallbacks(saveStateRunnable);
        updateHandler.postDelayed(saveStateRunnable, SAVE_DELAY_IN_MILLIS);
        updateHandler.sendEmptyMessage(SAVE_PENDING_MESSAGE);
    }


	@Override
	public void onAlertPreferenceChange() {
		// No data is passed. The save sends the whole current alertThreshold.
		updateHandler.removeCallbacks(saveStateRunnable);
		updateHandler.postDelayed(saveStateRunnable, SAVE_DELAY_IN_MILLIS);
		updateHandler.sendEmptyMessage(SAVE_PENDING_MESSAGE);
	}


}
