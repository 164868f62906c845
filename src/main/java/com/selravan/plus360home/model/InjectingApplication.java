package com.selravan.plus360home.model;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton that holds an injector that creates injections based on the list of
 * modules specified in createModules.
 * 
 */
public class InjectingApplication extends Application {
	private Injector injector;
	
	/**
	 * Order matters: the injector must exist before inject(this), and onPostCreate sees this
	 * object already injected.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		createInjector();
		inject(this);
		onPostCreate();
	}
	
	/**
	 * Called when the application is created using onCreate. Can be used to inject items after
	 * injection has occurred in onCreate.
	 */
	public void onPostCreate() {
		
	}
	
	/**
	 * Creates a new injector based on the list of modules defined in {@code createModules()}
	 */
	protected void createInjector() {
		List<AbstractModule> modules = createModules();
		// ContextModule is appended to whatever createModules returns, so overrides must return a
		// modifiable list.
		modules.add(new ContextModule(this));
		injector = Guice.createInjector(modules);
	}
	
	/**
	 * Returns a list of the modules need to create the injector. Must be overriden if
	 * extending InjectingApplication
	 * 
	 * @return List<AbstractModule>
	 */
	protected List<AbstractModule> createModules() {
		return new ArrayList<AbstractModule>();
	}
	
	/**
	 * Injects the specified object instance based on the injected types and domain
	 * objects specified in {@code createModules()}
	 * 
	 * @param object		The object to inject
	 */
	public void inject(Object object) {
		// injector is set only in onCreate. Calling this earlier throws a NullPointerException.
		injector.injectMembers(object);
	}
}
