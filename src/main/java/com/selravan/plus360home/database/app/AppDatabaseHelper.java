package com.selravan.plus360home.database.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selravan.plus360home.beans.District;

/**
 * One helper per application: DatabaseModule is rebuilt with every injector, and the database stays open.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sghome_app.db";
	private static final int DATABASE_VERSION = 1;

	private static AppDatabaseHelper instance;

	private final Context context;

	public static synchronized AppDatabaseHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * A district inserted without a timestamp counts as just selected, so it sorts first among the recent ones.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + District.TABLE + " ("
				+ District.COLUMN_DISTRICT_ID + " TEXT PRIMARY KEY, "
				+ District.COLUMN_NAME + " TEXT, "
				+ District.COLUMN_TIMEOUT_IN_MINUTES + " INTEGER, "
				+ District.COLUMN_DATA_URL + " TEXT, "
				+ District.COLUMN_BANNER_COLOR + " TEXT, "
				+ District.COLUMN_TEXT_COLOR + " TEXT, "
				+ District.COLUMN_LAST_SELECTION_TIMESTAMP + " TEXT DEFAULT CURRENT_TIMESTAMP)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + District.TABLE);
		onCreate(db);
	}
}
