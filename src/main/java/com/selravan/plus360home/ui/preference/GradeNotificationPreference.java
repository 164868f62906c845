/*
 * Builds one settings row for a classwork or course average grade alert: two buttons showing the
 * alert's high and low thresholds and a spinner of notification types. Tapping a threshold button
 * opens EditThresholdDialogFragment, seeded with the number on that button. A saved value comes
 * back through a ThresholdChangeListener, which writes it into the Alert, updates the button and
 * calls notifyDataSetChanged. Spinner choices reach the Alert through NotificationFacade.
 * appendView must run before onEmailAddressAdded, because the latter reads the spinner that
 * appendView creates.
 */
package com.selravan.plus360home.ui.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.StringSpinnerAdapter;
import com.selravan.plus360home.beans.Alert;
import com.selravan.plus360home.facades.NotificationFacade;
import com.selravan.plus360home.ui.ClickOnFocusChangeListener;
import com.selravan.plus360home.utils.ArrayUtil;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.StringUtil;

public class GradeNotificationPreference implements Preference {
	@SuppressWarnings("unused")
	private static final String TAG = "GradeNotificationPreference";
	/**
	 * Inclusive bounds that the dialog passes to StringUtil.isValidInteger when checking an
	 * entered threshold.
	 */
	private static final int THRESHOLD_MIN_VALUE = 0;
	private static final int THRESHOLD_MAX_VALUE = 100;
	private NotificationFacade notificationFacade;
	/**
	 * Edited in place by the threshold and spinner listeners; the owner learns of each edit only
	 * through alertPreferenceOnChangeListener.
	 */
	private Alert alert;
	private boolean isEmailAvailable;
	private int nameResId;
	private Button editThresholdLowButton;
	private Button editThresholdHighButton;
	private Spinner notificationTypeSpinner;
	/**
	 * Spinner positions index this array, so it is only ever replaced together with the spinner's
	 * adapter.
	 */
	private String[] notificationTypeValues;
	/**
	 * Position last applied to the alert; onItemSelected compares against it to tell a real change
	 * from a repeat of the stored selection.
	 */
	private int notificationTypeIndex;
	private AlertPreferenceOnChangeListener alertPreferenceOnChangeListener;

	/**
	 * Picks the row label from the alert type and reads the type list once. Any type other than
	 * classwork or course average throws IllegalArgumentException, so other alert types must be
	 * given to a different Preference.
	 */
	public GradeNotificationPreference(NotificationFacade notificationFacade, Alert alert, boolean isEmailAvailable) {
		super();
		this.notificationFacade = notificationFacade;
		this.alert = alert;
		this.isEmailAvailable = isEmailAvailable;
		this.notificationTypeValues = notificationFacade.getNotificationTypes(isEmailAvailable);

		if (alert.getType().equals(Alert.TYPE_CLASSWORK))
			nameResId = R.string.PreferencesFragment_gradeNotificationAssignmentAverageLabel;
		else if (alert.getType().equals(Alert.TYPE_COURSE_AVERAGE))
			nameResId = R.string.PreferencesFragment_gradeNotificationCourseAverageLabel;
		else
			throw new IllegalArgumentException("Alert must have type Classwork or CourseAverage.");
	}

	@Override
	public void appendView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View rowView = inflater.inflate(R.layout.preferences_grade_notification, parent, false);
		// Requires the parent's context to be an Activity, or the cast throws ClassCastException;
		// fm is final so both click listeners can capture it.
		final FragmentManager fm = ((Activity) parent.getContext()).getFragmentManager();

		TextView nameTextView = (TextView) rowView.findViewById(R.id.text1);
		nameTextView.setText(nameResId);

		editThresholdHighButton = (Button) rowView.findViewById(R.id.thresholdHigh);
		editThresholdHighButton.setText(Integer.toString(alert.getThresholdHigh()));
		editThresholdHighButton.setOnFocusChangeListener(new ClickOnFocusChangeListener());
		editThresholdHighButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text is only ever written by this class with Integer.toString, so
				// parsing it recovers the current threshold; a button showing "75" opens the
				// dialog with 75.
				int threshold = Integer.parseInt(editThresholdHighButton.getText().toString());
				EditThresholdDialogFragment dialog = EditThresholdDialogFragment.newInstance(threshold);
				dialog.setThresholdChangeListener(new ThresholdChangeListener() {

					@Override
					public void onThresholdChange(int newValue) {
						// Only a different value updates the alert and notifies; saving 75 over 75
						// does nothing.
						if (alert.getThresholdHigh() != newValue) {
							alert.setThresholdHigh(newValue);
							editThresholdHighButton.setText(Integer.toString(newValue));
							notifyDataSetChanged();
						}
					}
				});
				dialog.show(fm, "EditThresholdDialogFragment");
			}
		});

		editThresholdLowButton = (Button) rowView.findViewById(R.id.thresholdLow);
		editThresholdLowButton.setText(Integer.toString(alert.getThresholdLow()));
		editThresholdLowButton.setOnFocusChangeListener(new ClickOnFocusChangeListener());
		editThresholdLowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the high threshold, but reading and writing the alert's low
				// threshold.
				int threshold = Integer.parseInt(editThresholdLowButton.getText().toString());
				EditThresholdDialogFragment dialog = EditThresholdDialogFragment.newInstance(threshold);
				dialog.setThresholdChangeListener(new ThresholdChangeListener() {
					@Override
					public void onThresholdChange(int newValue) {
						if (alert.getThresholdLow() != newValue) {
							alert.setThresholdLow(newValue);
							editThresholdLowButton.setText(Integer.toString(newValue));
							notifyDataSetChanged();
						}
					}
				});
				dialog.show(fm, "EditThresholdDialogFragment");
			}
		});

		String notificationType = notificationFacade.getNotificationType(alert, isEmailAvailable);
		// Converts the alert's current setting into a position so the spinner opens on it.
		notificationTypeIndex = ArrayUtil.findValue(notificationTypeValues, notificationType);

		notificationTypeSpinner = (Spinner) rowView.findViewById(R.id.spinner1);
		notificationTypeSpinner.setAdapter(new StringSpinnerAdapter(parent.getContext(), notificationTypeValues));
		notificationTypeSpinner.setSelection(notificationTypeIndex);
		notificationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// The spinner can report the position that is already stored, such as the one just
				// set by setSelection. The comparison stops that from rewriting the alert or
				// firing the change listener.
				if (notificationTypeIndex != position) {
					notificationTypeIndex = position;
					notificationFacade.applyNotificationTypeToAlert(alert, notificationTypeValues[position]);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				// do nothing
			}
		});
		parent.addView(rowView);
	}

	/**
	 * Tells the optional listener that the alert changed; with no listener set, changes are
	 * applied silently.
	 */
	private void notifyDataSetChanged() {
		if (alertPreferenceOnChangeListener != null)
			alertPreferenceOnChangeListener.onAlertPreferenceChange();
	}

	public void setAlertPreferenceOnChangeListener(AlertPreferenceOnChangeListener listener) {
		this.alertPreferenceOnChangeListener = listener;
	}

	@Override
	public void onEmailAddressAdded() {
		// Read from the old array before it is replaced, so that the same choice can be found in
		// the new list.
		String currentValue = notificationTypeValues[notificationTypeSpinner.getSelectedItemPosition()];

		notificationTypeValues = notificationFacade.getNotificationTypes(true);
		// Updated before setSelection, so the listener's comparison treats the restored selection
		// as no change.
		notificationTypeIndex = ArrayUtil.findValue(notificationTypeValues, currentValue);
		notificationTypeSpinner.setAdapter(new StringSpinnerAdapter(notificationTypeSpinner.getContext(), notificationTypeValues));
		notificationTypeSpinner.setSelection(notificationTypeIndex);
	}

	/**
	 * Callback from the dialog back to the row that opened it.
	 */
	private interface ThresholdChangeListener {
		public void onThresholdChange(int newThreshold);
	}

	/**
	 * Built through newInstance, which puts the starting threshold in the arguments Bundle, since
	 * fragments are recreated with their no-argument constructor.
	 */
	public static class EditThresholdDialogFragment extends DialogFragment {

		private static final String EXTRA_THRESHOLD = "threshold";

		private ThresholdChangeListener thresholdChangeListener;

		public static EditThresholdDialogFragment newInstance(int threshold) {
			Bundle args = new Bundle();
			// Stored as a string so it can be put straight into the EditText.
			args.putString(EXTRA_THRESHOLD, Integer.toString(threshold));
			EditThresholdDialogFragment frag = new EditThresholdDialogFragment();
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.grade_notification_preference_dialog, null);
			final EditText editThresholdField = (EditText) v.findViewById(R.id.editText1);
			editThresholdField.setText(getArguments().getString(EXTRA_THRESHOLD));
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setView(v)
					.setTitle(R.string.GradeNotificationPreference_dialogTitle)
					.setPositiveButton(R.string.action_save, null)
					.setNegativeButton(R.string.action_cancel, null);
			final AlertDialog dialog = builder.create();
			// override the positive button to not close the dialog if the user enters an invalid number
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					// The dialog's buttons can be fetched only once it is shown, which is why this
					// runs in the show listener and not right after create.
					Button saveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					saveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String thresholdText = editThresholdField.getText().toString();
							// If StringUtil.isValidInteger rejects the text against the 0 and 100
							// bounds, a message is shown and the return keeps the dialog open for
							// correction.
							if (!StringUtil.isValidInteger(thresholdText, THRESHOLD_MIN_VALUE, THRESHOLD_MAX_VALUE)) {
								MessageUtil.showMessage(getActivity(), R.string.GradeNotificationPreference_errorInvalidNumber);
								return;
							}
							// Without a listener the value is dropped, but the dialog still
							// closes.
							if (thresholdChangeListener != null) {
								int newValue = Integer.parseInt(thresholdText);
								thresholdChangeListener.onThresholdChange(newValue);
							}
							dialog.dismiss();
						}
					});
				}
			});
			return dialog;
		}

		/**
		 * Set by the row right after newInstance; the listener is kept only in this field.
		 */
		public void setThresholdChangeListener(ThresholdChangeListener listener) {
			thresholdChangeListener = listener;
		}

	}
}
