/*
 * Adds a labeled checkbox row to a container and forwards each toggle to an optional
 * CheckboxPreferenceChangeListener.
 */
package com.selravan.plus360home.ui.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selravan.plus360home.R;

public class CheckboxPreference implements Preference {

  private CheckboxPreferenceChangeListener listener;

  private String name;
  private boolean value;

  public CheckboxPreference(String name, boolean value, CheckboxPreferenceChangeListener listener) {

    this.name = name;
    this.value = value;
    this.listener = listener;
  }

  @Override
  public void appendView(ViewGroup container) {

    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.preferences_checkbox, container, false);

    TextView nameView = (TextView) view.findViewById(R.id.name);
    nameView.setText(name);

    CheckBox checkbox = (CheckBox) view.findViewById(R.id.value);
    // The initial state is set before the listener is attached, so setting it is not reported as a
    // user change.
    checkbox.setChecked(value);

    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean value) {

        // A null listener is allowed; toggles then only change the checkbox.
        if (listener != null) {

          listener.onPreferenceChanged(value);
        }
      }
    });

    container.addView(view);
  }

  @Override
  public void onEmailAddressAdded() {

    // Nothing to do
  }

  public interface CheckboxPreferenceChangeListener {

    void onPreferenceChanged(boolean value);
  }
}
