/*
 * Contract for one row: appendView adds its views, and onEmailAddressAdded refreshes its choices
 * that depend on email.
 */
package com.selravan.plus360home.ui.preference;

import android.view.ViewGroup;

public interface Preference {
	void appendView(ViewGroup parent);

	void onEmailAddressAdded();
}
