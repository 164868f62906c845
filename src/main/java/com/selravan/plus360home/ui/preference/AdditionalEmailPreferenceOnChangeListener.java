/*
 * Callback that receives the addresses produced by an additional-email edit.
 */
package com.selravan.plus360home.ui.preference;

import java.util.List;

public interface AdditionalEmailPreferenceOnChangeListener {

  public void onAdditionalEmailPreferenceChange(List<String> emails);
}
