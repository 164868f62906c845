/*
 * Reads and writes rows of the district table in the app database, one District per row keyed by
 * district id. Lookups by id return the first match or null, the recent list orders rows by
 * last-selection timestamp with the newest first, and updates rewrite the bean's columns,
 * refreshing the timestamp only when asked. Each query closes its cursor before returning.
 */
package com.selravan.plus360home.database.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class DistrictDao {
	
	private SQLiteDatabase db;

	@Inject
	public DistrictDao(@Named("sghome_app")SQLiteDatabase db) {
		this.db = db;
	}
	
	public boolean doesDistrictExist(String districtId) {
		// EXISTS yields a single row holding 1 or 0, and LIMIT 1 lets the inner scan stop at the
		// first match.
		String sql = String.format("SELECT EXISTS(SELECT 1 FROM %s WHERE %s = ? LIMIT 1)", District.TABLE, District.COLUMN_DISTRICT_ID); 
		String[] selectionArgs = {districtId};
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		// moveToNext guards the read, so a cursor with no row counts as not existing.
		boolean exists = (cursor.moveToNext() && cursor.getInt(0) == 1);
		cursor.close();
		return exists;
	}
	
	public District getDistrict(String districtId) {
		String selection = String.format("%s = ?", District.COLUMN_DISTRICT_ID);
		String[] selectionArgs = {districtId};
		Cursor cursor = db.query(District.TABLE, District.COLUMNS, selection, selectionArgs, null, null, null);
		District district = null;
		if (cursor.moveToNext()) {
			district = new District(cursor);
		}
		cursor.close();
		return district;
	}
	
	public List<District> findRecentDistricts(int maxRecent) {
		String orderBy = String.format("%s DESC", District.COLUMN_LAST_SELECTION_TIMESTAMP);
		// The count becomes SQL LIMIT text: a maxRecent of 5 gives "5", so at most five rows come
		// back.
		String limit = Integer.toString(maxRecent);
		Cursor cursor = db.query(District.TABLE, District.COLUMNS, null, null, null, null, orderBy, limit);
		List<District> districts = new ArrayList<District>();
		while (cursor.moveToNext()) {
			districts.add(new District(cursor));
		}
		cursor.close();
		return districts;
	}
	
	public void createDistrict(District district) {
		ContentValues cv = district.toContentValues();
		db.insert(District.TABLE, null, cv);
	}
	
	public void updateDistrict(District district) {
		updateDistrict(district, false);		
	}
	
	public void updateDistrict(District district, boolean updateTimestamp) {
		ContentValues cv = district.toContentValues();
		// When true, the current time overwrites the timestamp column, which moves this district
		// to the front of findRecentDistricts.
		if (updateTimestamp) {
			cv.put(District.COLUMN_LAST_SELECTION_TIMESTAMP, TimeUtil.createSqliteTimestamp());
		}
		String whereClause = String.format("%s = ?", District.COLUMN_DISTRICT_ID);
		String[] whereArgs = { district.getDistrictId() };
		// Matches on district id. If no row has that id, nothing changes and no row is inserted.
		db.update(District.TABLE, cv, whereClause, whereArgs);
	}

}
