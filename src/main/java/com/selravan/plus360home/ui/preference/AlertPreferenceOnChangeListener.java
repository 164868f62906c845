/*
 * Callback fired, with no data, when an alert preference changes.
 */
package com.selravan.plus360home.ui.preference;

public interface AlertPreferenceOnChangeListener {

  void onAlertPreferenceChange();
}
