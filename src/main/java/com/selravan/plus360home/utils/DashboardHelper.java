package com.selravan.plus360home.utils;

import android.content.res.Resources;

import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.DashboardAdapter;

/**
 * Helper methods for quick calculations with Dashboard functions.
 */
public class DashboardHelper {
	private int numberOfPermissions;
	private boolean hasNewsOrAssignmentsOrEvents;
	private Resources resources;
	
	
	public DashboardHelper(DashboardAdapter adapter, String[] permissions, Resources resources) {
		this.resources = resources;
		// This is a snapshot taken at construction; later changes to the adapter are not
		// reflected.
		hasNewsOrAssignmentsOrEvents = !adapter.isEmpty();
		numberOfPermissions = permissions.length;
	}
	
	/**
	 * Returns the number of rows of icons that would be shown on the Dashboard
	 * 
	 * @return the number of rows of icons
	 */
	public int getNumberOfRows() {
		int numberOfRows = 1;
		// A second row is used only when the adapter is empty and the icons do not fit in one row.
		if(!hasNewsOrAssignmentsOrEvents && numberOfPermissions > getIconsPerRow()) {
			numberOfRows = 2;
		}
		return numberOfRows;
	}
	
	/**
	 * Returns the number of icons that should display per row on the Dashboard
	 * 
	 * @return number of icons per row
	 */
	public int getIconsPerRow() {
		int preferredIconWidth = resources.getDimensionPixelSize(R.dimen.dashboard_preferred_icon_size);
		int iconPadding = resources.getDimensionPixelSize(R.dimen.dashboard_icon_padding);
		int dashboardIconGroupPadding = resources.getDimensionPixelSize(R.dimen.dashboard_icon_group_padding);
		int screenWidth = resources.getDisplayMetrics().widthPixels;
		// Integer division already floors. Example: width 1080, group padding 16, icon 120 and
		// padding 8 give (1080-64)/136 = 7.
		return (int)Math.floor((screenWidth - (4*dashboardIconGroupPadding))/(preferredIconWidth + 2*iconPadding));
	}
}
