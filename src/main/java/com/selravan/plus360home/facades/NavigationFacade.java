/*
 * Builds the navigation menu from the screens the user is permitted to see. Each permission key
 * maps to a menu entry made of a label string, an icon drawable and the activity it opens. The map
 * is filled once in the constructor. Because the class is a singleton, the same map serves every
 * lookup. getNavigationItems orders the menu by the permission list, not by the map.
 */
package com.selravan.plus360home.facades;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.student.ActivitiesActivity;
import com.selravan.plus360home.activities.student.AttendanceActivity;
import com.selravan.plus360home.activities.student.CalendarActivity;
import com.selravan.plus360home.activities.student.ClassworkActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.activities.student.FeesActivity;
import com.selravan.plus360home.activities.student.NotificationsActivity;
import com.selravan.plus360home.activities.student.ProgressReportActivity;
import com.selravan.plus360home.activities.student.ReportCardActivity;
import com.selravan.plus360home.activities.student.ResourcesActivity;
import com.selravan.plus360home.activities.student.ScheduleTodayActivity;
import com.selravan.plus360home.activities.student.TransportationActivity;
import com.selravan.plus360home.beans.NavigationItem;
import com.selravan.plus360home.facades.preferences.PermissionFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@Singleton
public class NavigationFacade {

	/**
	 * Keyed by PermissionFacade permission constants. The TreeMap's sorted order plays no part in
	 * menu order, since the menu follows the permission array.
	 */
	private TreeMap<String, NavigationItem> navigationItemMap;

	private PermissionFacade permissionFacade;

	/**
	 * The map must be filled here, before any lookup, because the lookup methods only read it.
	 */
	@Inject
	public NavigationFacade(PermissionFacade permissionFacade) {
		this.permissionFacade = permissionFacade;
		navigationItemMap = new TreeMap<String, NavigationItem>();
		initializeNavigationItemMap();
	}

	/**
	 * Some keys differ from their screen. PERMISSION_ASSIGNMENTS opens the classwork screen, and
	 * PERMISSION_REPORT_CARD uses the grades label. The menu key must be the permission constant,
	 * not the label.
	 */
	private void initializeNavigationItemMap() {

		navigationItemMap.put(PermissionFacade.PERMISSION_DASHBOARD,
				new NavigationItem(R.string.nav_dashboard, R.drawable.dashboard,
						DashboardActivity.class));
		navigationItemMap
				.put(PermissionFacade.PERMISSION_ACTIVITIES,
						new NavigationItem(R.string.nav_activities, R.drawable.activities,
								ActivitiesActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_ATTENDANCE,
				new NavigationItem(R.string.nav_attendance, R.drawable.attendance,
						AttendanceActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_CALENDAR,
				new NavigationItem(R.string.nav_calendar, R.drawable.calendar,
						CalendarActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_ASSIGNMENTS,
				new NavigationItem(R.string.nav_classwork, R.drawable.classwork,
						ClassworkActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_FEES, new NavigationItem(R.string.nav_fees, R.drawable.fees,
				FeesActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_INTERIM_PROGRESS_REPORT, new NavigationItem(R.string.nav_ipr,
				R.drawable.progress_reports, ProgressReportActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_NOTIFICATIONS, new NavigationItem(R.string.nav_notifications,
				R.drawable.notifications, NotificationsActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_REPORT_CARD, new NavigationItem(R.string.nav_grades,
				R.drawable.report_card, ReportCardActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_RESOURCES,
				new NavigationItem(R.string.nav_resources, R.drawable.resources,
						ResourcesActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_SCHEDULE,
				new NavigationItem(R.string.nav_schedule, R.drawable.schedule,
						ScheduleTodayActivity.class));
		navigationItemMap.put(PermissionFacade.PERMISSION_TRANSPORTATION,
				new NavigationItem(R.string.nav_transportation, R.drawable.transportation,
						TransportationActivity.class));
	}

	/**
	 * Items follow the order of the permitted screen names. A name with no map entry adds a null
	 * item to the list, so callers building the menu receive a null entry for it.
	 */
	public List<NavigationItem> getNavigationItems() {

		List<NavigationItem> navigationItems = new ArrayList<NavigationItem>();

		// Arrays.asList wraps the returned array directly. Only its order and contents matter
		// here, since the list is only iterated.
		List<String> permittedScreenNames = Arrays.asList(permissionFacade.getScreenPermissionsForMenu());

		for (String permittedScreenName : permittedScreenNames) {
			NavigationItem item = navigationItemMap.get(permittedScreenName);
			navigationItems.add(item);
		}

		return navigationItems;
	}

	/**
	 * Returns null for any screen name that is not a map key.
	 */
	public NavigationItem getNavigationItem(String screenName) {
		return navigationItemMap.get(screenName);
	}

}
