/*
 * Guice module that binds three separate SharedPreferences files, each under the @Named key given
 * by a facade's PREFERENCES constant. Every file is opened private to the app and provided once as
 * a singleton from the Context passed to the constructor.
 */
package com.selravan.plus360home.facades.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

public class PreferencesModule extends AbstractModule {

	private Context context;

	public PreferencesModule(Context context) {
		this.context = context;
	}

	@Provides
	@Singleton
	@Named(AppPreferenceFacade.PREFERENCES)
	public SharedPreferences provideApplicationSharedPreferences() {
		return context.getSharedPreferences(AppPreferenceFacade.PREFERENCES, Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@Named(UserPreferenceFacade.PREFERENCES)
	public SharedPreferences provideUserSharedPreferences() {
		return context.getSharedPreferences(UserPreferenceFacade.PREFERENCES, Context.MODE_PRIVATE);
	}

	@Provides
	@Singleton
	@Named(PermissionFacade.PREFERENCES)
	public SharedPreferences providePermissionSharedPreferences() {
		return context.getSharedPreferences(PermissionFacade.PREFERENCES, Context.MODE_PRIVATE);
	}

	@Override
	protected void configure() {

	}
}
