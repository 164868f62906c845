package com.selravan.plus360home.model;

import android.content.Context;

import com.google.inject.AbstractModule;

/**
 * Binds Context to the application, for the facades that take one.
 */
public class ContextModule extends AbstractModule {

	private final Context context;

	public ContextModule(Context context) {
		this.context = context;
	}

	@Override
	protected void configure() {
		bind(Context.class).toInstance(context);
	}
}
