/*
 * Turns the backend's list of security resource names into per-name boolean flags plus two
 * comma-joined lists of screen names, all kept in their own SharedPreferences file.
 * configurePermissions wipes the file first, so each call replaces the previous student's
 * permissions entirely. A fixed set of twelve screen names decides which resources go into the
 * menu list; the dashboard list is the menu list without showHome. Because the data lives in
 * SharedPreferences it persists between runs, and the getters return empty arrays whenever no list
 * has been stored.
 */
package com.selravan.plus360home.facades.preferences;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.selravan.plus360home.beans.SecurityResource;
import com.selravan.plus360home.exceptions.HACOfflineException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Singleton
public class PermissionFacade {

    public static final String PREFERENCES = "permissions";
    /**
     * Checked only as a flag; it is not in the screen set, so it never appears in the menu or
     * dashboard lists.
     */
    public static final String PERMISSION_ONLINE_STATUS = "onlineStatus";
    public static final String PERMISSION_DASHBOARD = "showHome";
    public static final String PERMISSION_ACTIVITIES = "showActivities";
    public static final String PERMISSION_ATTENDANCE = "showAttendance";
    public static final String PERMISSION_CALENDAR = "showCalendar";
    public static final String PERMISSION_ASSIGNMENTS = "showAssign";
    public static final String PERMISSION_FEES = "showFees";
    public static final String PERMISSION_INTERIM_PROGRESS_REPORT = "showIPR";
    public static final String PERMISSION_NOTIFICATIONS = "showNotifications";
    public static final String PERMISSION_REPORT_CARD = "showRC";
    public static final String PERMISSION_RESOURCES = "showResources";
    public static final String PERMISSION_SCHEDULE = "showSchedule";
    public static final String PERMISSION_TRANSPORTATION = "showTransport";
	/**
	 * Like onlineStatus, these two are stored as flags but are never listed as screens.
	 */
	public static final String PERMISSION_EDIT_EMAIL = "editEmail";
	public static final String PERMISSION_EDIT_ADDITIONAL_EMAIL = "editAdditionalEmail";

    private static final String PREF_SCREEN_PERMISSIONS_MENU = "screenPermissionsMenu";
	private static final String PREF_SCREEN_PERMISSIONS_DASHBOARD = "screenPermissionsDashboard";
    private static final String SEPARATOR = ",";

	private SharedPreferences preferences;
	/**
	 * The twelve screen names, filled once in the constructor and never changed afterwards.
	 */
	private Set<String> allScreenPermissions;

	@Inject
	public PermissionFacade(@Named(PREFERENCES) SharedPreferences sharedPreferences) {
		preferences = sharedPreferences;

		this.allScreenPermissions = new HashSet<>();
		this.allScreenPermissions.add(PERMISSION_DASHBOARD);
		this.allScreenPermissions.add(PERMISSION_ACTIVITIES);
		this.allScreenPermissions.add(PERMISSION_ATTENDANCE);
		this.allScreenPermissions.add(PERMISSION_CALENDAR);
		this.allScreenPermissions.add(PERMISSION_ASSIGNMENTS);
		this.allScreenPermissions.add(PERMISSION_FEES);
		this.allScreenPermissions.add(PERMISSION_INTERIM_PROGRESS_REPORT);
		this.allScreenPermissions.add(PERMISSION_NOTIFICATIONS);
		this.allScreenPermissions.add(PERMISSION_REPORT_CARD);
		this.allScreenPermissions.add(PERMISSION_RESOURCES);
		this.allScreenPermissions.add(PERMISSION_SCHEDULE);
		this.allScreenPermissions.add(PERMISSION_TRANSPORTATION);
	}

	public void configurePermissions(List<SecurityResource> securityResources) throws HACOfflineException {
		// Wipes the flags and lists from any previous student first, so names absent from the new
		// list read as false.
		this.clear();

        List<String> screenPermissionsMenu = new ArrayList<>();
		List<String> screenPermissionsDashboard = new ArrayList<>();
        for (SecurityResource res : securityResources) {
			String resName = res.getName();
			if (allScreenPermissions.contains(resName)) {
				screenPermissionsMenu.add(resName);
				if(!resName.equals(PERMISSION_DASHBOARD)) {
					screenPermissionsDashboard.add(resName);
				}
			}
            // Every resource name becomes a true flag, whether or not it is a screen. apply writes
            // to disk in the background, but the in-memory value is visible at once, which the
            // hasPermission check below relies on.
            preferences.edit().putBoolean(resName, true).apply();
        }
        // Both the "onlineStatus" and the "showHome" permission are required; otherwise HAC is treated as offline.
        if (!this.hasPermission(PERMISSION_ONLINE_STATUS) || !this.hasPermission(PERMISSION_DASHBOARD)) {
            // When this is thrown, the flags are already written but both screen lists stay
            // cleared, so the getters return empty arrays.
            throw new HACOfflineException();
        }

        // Written only after the check passes. For example, resources onlineStatus, showHome,
        // showFees and editEmail give the menu list showHome,showFees and the dashboard list
        // showFees.
        preferences.edit()
				.putString(PREF_SCREEN_PERMISSIONS_MENU, toCommaSeparatedString(screenPermissionsMenu))
				.putString(PREF_SCREEN_PERMISSIONS_DASHBOARD, toCommaSeparatedString(screenPermissionsDashboard))
				.apply();
	}

    private String toCommaSeparatedString(List<String> stringList) {
        // An empty list gives null, which SharedPreferences treats as removing the key; the
        // getters then return an empty array.
        if (stringList.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (String screenPermission : stringList) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }

            sb.append(screenPermission);
        }

        return sb.toString();
    }

	public void clear() {
		preferences.edit().clear().apply();
	}

	public boolean hasPermission(String resourceName) {
		// Unknown or never-stored names read as false.
		return preferences.getBoolean(resourceName, false);
	}

	public String[] getScreenPermissionsForMenu() {
		String screenPermissionsMenu = preferences.getString(PREF_SCREEN_PERMISSIONS_MENU, null);
		if (screenPermissionsMenu == null) {
			return new String[] {};
		}
		return screenPermissionsMenu.split(SEPARATOR);
	}

	public String[] getScreenPermissionsForDashboard() {
		String screenPermissionsDashboard = preferences.getString(PREF_SCREEN_PERMISSIONS_DASHBOARD, null);
		if (screenPermissionsDashboard == null) {
			return new String[] {};
		}
		return screenPermissionsDashboard.split(SEPARATOR);
	}
}
