package com.selravan.plus360home.model;

import android.content.Context;

/**
 * Utility class for quick injection into elements with injectable members in fragments.
 */
public class InjectionUtil {
	/**
	 * The app's Application class must be an InjectingApplication, otherwise the cast throws a
	 * ClassCastException.
	 */
	public static void inject(Object instance, Context context) {
		((InjectingApplication) context.getApplicationContext()).inject(instance);
	}
}
