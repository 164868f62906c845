/*
 * Callback that receives the single new email address after an edit is saved.
 */
package com.selravan.plus360home.ui.preference;

public interface EmailPreferenceOnChangeListener {

  public void onEmailPreferenceChange(String email);
}
