/*
 * Opens the per-user SQLite database through one shared helper and defines its single table of
 * students with their school, grade, year and day details. getInstance hands out the cached helper
 * and builds a new one only when none exists or the application context has changed. onCreate
 * makes the table, and onUpgrade drops and recreates it.
 */
package com.selravan.plus360home.database.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selravan.plus360home.beans.Student;

/**
 * One helper per application: DatabaseModule is rebuilt with every injector, and the database stays open.
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sghome_user.db";
	/**
	 * Raising this makes onUpgrade run on existing installs, which drops every stored student.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Read and written only inside the synchronized getInstance.
	 */
	private static UserDatabaseHelper instance;

	/**
	 * The application context, kept so getInstance can tell whether the application has changed.
	 */
	private final Context context;

	public static synchronized UserDatabaseHelper getInstance(Context context) {
		// Compares by identity with the caller's application context, so any context from the same
		// application reuses the helper.
		if (instance == null || instance.context != context.getApplicationContext()) {
			// Stores the application context rather than the caller's, so an activity passed in is
			// not held.
			instance = new UserDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get a helper.
	 */
	private UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Student id is the primary key, so a second insert with the same id fails unless a
		// conflict strategy is given.
		db.execSQL("CREATE TABLE " + Student.TABLE + " ("
				+ Student.COLUMN_STUDENT_ID + " TEXT PRIMARY KEY, "
				+ Student.COLUMN_STUDENT_NAME + " TEXT, "
				+ Student.COLUMN_BUILDING_NUMBER + " INTEGER, "
				+ Student.COLUMN_LAST_DAY + " TEXT, "
				+ Student.COLUMN_AGE + " INTEGER, "
				+ Student.COLUMN_BUILDING_NAME + " TEXT, "
				+ Student.COLUMN_BANNER_COLOR + " TEXT, "
				+ Student.COLUMN_TEXT_COLOR + " TEXT, "
				+ Student.COLUMN_FIRST_DAY + " TEXT, "
				+ Student.COLUMN_SCHOOL_YEAR + " TEXT, "
				+ Student.COLUMN_CYCLE_DAY + " TEXT, "
				+ Student.COLUMN_DAY_TYPE + " TEXT, "
				+ Student.COLUMN_GRADE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: a version change loses every stored row before the table is
		// recreated.
		db.execSQL("DROP TABLE IF EXISTS " + Student.TABLE);
		onCreate(db);
	}
}
