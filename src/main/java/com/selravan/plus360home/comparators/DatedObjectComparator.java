/*
 * Orders DatedObject instances by ascending date by delegating to the date's own compareTo, so
 * equal dates compare as 0.
 */
package com.selravan.plus360home.comparators;

import com.selravan.plus360home.beans.DatedObject;

import java.util.Comparator;

public class DatedObjectComparator implements Comparator<DatedObject> {

	@Override
	public int compare(DatedObject lhs, DatedObject rhs) {
		return lhs.getDate().compareTo(rhs.getDate());
	}

}
