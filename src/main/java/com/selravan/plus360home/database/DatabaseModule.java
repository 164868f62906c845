/*
 * Guice module that opens the app and user SQLite databases once, when the module is built, and
 * binds each under its own name so DAOs inject the right one by @Named: DistrictDao takes
 * "sghome_app", StudentDao takes "sghome_user".
 */
package com.selravan.plus360home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.selravan.plus360home.database.app.AppDatabaseHelper;
import com.selravan.plus360home.database.user.UserDatabaseHelper;

public class DatabaseModule extends AbstractModule {
	
	private SQLiteDatabase appDatabase;
	private SQLiteDatabase userDatabase;

	/**
	 * Both databases are opened writable here, so a failure to open either surfaces when the
	 * module is constructed rather than at first injection.
	 */
	public DatabaseModule(final Context context) {
		appDatabase = AppDatabaseHelper.getInstance(context).getWritableDatabase();
		userDatabase = UserDatabaseHelper.getInstance(context).getWritableDatabase();
	}

	@Override
	protected void configure() {}
	
	@Provides @Singleton @Named("sghome_app")
	public SQLiteDatabase provideApplicationDatabase() {
		return appDatabase;
	}

	@Provides @Singleton @Named("sghome_user")
	public SQLiteDatabase provideUserDatabase() {
		return userDatabase;
	}

}
