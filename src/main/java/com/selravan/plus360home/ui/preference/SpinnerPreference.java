/*
 * Builds a settings row for an interim progress, report card or immunization alert: a label and a
 * spinner of notification types. The list comes from NotificationFacade at construction. The
 * current choice is looked up from the Alert when the row is appended. A new selection is written
 * into the Alert through the facade before the optional change listener is told.
 * onEmailAddressAdded swaps in the email-inclusive list while keeping the chosen value, so
 * appendView must have run first.
 */
package com.selravan.plus360home.ui.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.StringSpinnerAdapter;
import com.selravan.plus360home.beans.Alert;
import com.selravan.plus360home.facades.NotificationFacade;
import com.selravan.plus360home.utils.ArrayUtil;

public class SpinnerPreference implements Preference {
	private NotificationFacade notificationFacade;
	private Alert alert;
	private boolean isEmailAvailable;
	private int labelResId;
	private Spinner notificationTypeSpinner;
	/**
	 * Spinner positions index this array; it changes only together with the adapter.
	 */
	private String[] notificationTypeValues;
	/**
	 * Last position applied to the alert, used to ignore selection events that repeat it.
	 */
	private int notificationTypeIndex;
	private AlertPreferenceOnChangeListener alertPreferenceOnChangeListener;

	/**
	 * Chooses the label from the alert type. Classwork and course average types are not accepted
	 * here and throw IllegalArgumentException, like any other type outside the three listed.
	 */
	public SpinnerPreference(NotificationFacade notificationFacade, Alert alert, boolean isEmailAvailable) {
		super();
		this.notificationFacade = notificationFacade;
		this.alert = alert;
		this.isEmailAvailable = isEmailAvailable;
		this.notificationTypeValues = notificationFacade.getNotificationTypes(isEmailAvailable);

		if (alert.getType().equals(Alert.TYPE_IPR))
			labelResId = R.string.PreferencesFragment_iprLabel;
		else if (alert.getType().equals(Alert.TYPE_RC))
			labelResId = R.string.PreferencesFragment_rcLabel;
		else if (alert.getType().equals(Alert.TYPE_IMMUNIZATION))
			labelResId = R.string.PreferencesFragment_immunizationLabel;
		else
			throw new IllegalArgumentException("Alert must have type InterimProgress, ReportCard, or Immunization.");
	}

	@Override
	public void appendView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View rowView = inflater.inflate(R.layout.preferences_spinner, parent, false);
		TextView labelTextView = (TextView) rowView.findViewById(R.id.name);
		labelTextView.setText(parent.getContext().getString(labelResId));

		String notificationType = notificationFacade.getNotificationType(alert, isEmailAvailable);
		// Converts the alert's stored setting into the position the spinner opens on.
		notificationTypeIndex = ArrayUtil.findValue(notificationTypeValues, notificationType);

		notificationTypeSpinner = (Spinner) rowView.findViewById(R.id.spinner1);
		notificationTypeSpinner.setAdapter(new StringSpinnerAdapter(parent.getContext(), notificationTypeValues));
		notificationTypeSpinner.setSelection(notificationTypeIndex);
		notificationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Ignores callbacks for the position already applied, such as one caused by
				// setSelection, so the alert is not rewritten and the listener is not told.
				if (notificationTypeIndex != position) {
					notificationTypeIndex = position;
					notificationFacade.applyNotificationTypeToAlert(alert, notificationTypeValues[position]);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});
		parent.addView(rowView);
	}

	private void notifyDataSetChanged() {
		if (alertPreferenceOnChangeListener != null)
			alertPreferenceOnChangeListener.onAlertPreferenceChange();
	}

	public void setAlertPreferenceOnChangeListener(AlertPreferenceOnChangeListener listener) {
		this.alertPreferenceOnChangeListener = listener;
	}

	@Override
	public void onEmailAddressAdded() {
		// Captured from the old array before the replacement list is loaded.
		String currentValue = notificationTypeValues[notificationTypeSpinner.getSelectedItemPosition()];

		notificationTypeValues = notificationFacade.getNotificationTypes(true);
		// Set before setSelection, so the restored position counts as unchanged in onItemSelected.
		notificationTypeIndex = ArrayUtil.findValue(notificationTypeValues, currentValue);
		notificationTypeSpinner.setAdapter(new StringSpinnerAdapter(notificationTypeSpinner.getContext(), notificationTypeValues));
		notificationTypeSpinner.setSelection(notificationTypeIndex);
	}
}
