/*
 * Shows one email address as a button and lets the user replace it through a dialog that checks
 * the input. appendView labels the row as the primary address or as a plain address depending on
 * hasAdditionalEmails. When editable, a click opens EditEmailDialogFragment, whose save button
 * passes a valid address to the row callback. That callback stores the address in the email field,
 * updates the button and notifies the EmailPreferenceOnChangeListener, but only when the address
 * differs from the stored one.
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
import android.widget.Button;
import android.widget.EditText;

import com.selravan.plus360home.R;
import com.selravan.plus360home.ui.ClickOnFocusChangeListener;
import com.selravan.plus360home.utils.BackgroundUtil;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.ValidationUtil;

public class EmailPreference implements Preference {

  private static final String TAG = EmailPreference.class.getSimpleName();
  private EmailPreferenceOnChangeListener emailPreferenceOnChangeListener;
  private String email;
  private boolean editable;
  private boolean hasAdditionalEmails;

  public EmailPreference(String email, boolean editable, boolean hasAdditionalEmails) {
    this.email = email;
    this.editable = editable;
    this.hasAdditionalEmails = hasAdditionalEmails;
  }

  @Override
  public void appendView(ViewGroup container) {

    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    View view = inflater.inflate(R.layout.preferences_email, container, false);
    // The container's context has to be an Activity, or this cast fails.
    final FragmentManager fragmentManager = ((Activity) container.getContext()).getFragmentManager();

    final Button emailView = (Button) view.findViewById(R.id.email);
    Button labelButton = (Button) view.findViewById(R.id.labelButton);
    if(hasAdditionalEmails) {
    	labelButton.setText(container.getContext().getString(R.string.PreferncesFragment_primary_email_address));
    } else {
    	labelButton.setText(container.getContext().getString(R.string.PreferncesFragment_email_address));
    }
    emailView.setText(email);

    if (editable) {

      emailView.setOnFocusChangeListener(new ClickOnFocusChangeListener());
      emailView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {

          // email is read at click time, so the dialog always starts with the latest saved
          // address.
          EditEmailDialogFragment fragment = EditEmailDialogFragment.newInstance(email);
          fragment.setEmailPreferenceChangeListener(new EmailPreferenceOnChangeListener() {
            @Override
            public void onEmailPreferenceChange(String email) {

              // Compared with the current field, not the first value. Example: with field a@x, a
              // returned b@x updates the field, the button and the listener; saving b@x a second
              // time sends nothing.
              if (!email.equals(EmailPreference.this.email)) {

                EmailPreference.this.email = email;

                emailView.setText(EmailPreference.this.email);
                EmailPreference.this.notifyDataSetChanged();
              }
            }
          });

          fragment.show(fragmentManager, "EditEmailDialogFragment");
        }
      });
    } else {

      emailView.setEnabled(false);
      // A read-only address is shown disabled, with the background from BackgroundUtil given a
      // null argument.
      BackgroundUtil.applyBackground(emailView, null);
    }

    container.addView(view);
  }

  private void notifyDataSetChanged() {

    // With no listener set, the new address is kept only in this object and on screen.
    if (emailPreferenceOnChangeListener != null) {

      emailPreferenceOnChangeListener.onEmailPreferenceChange(this.email);
    }
  }

  public void setEmailPreferenceChangeListener(EmailPreferenceOnChangeListener emailPreferenceOnChangeListener) {
    this.emailPreferenceOnChangeListener = emailPreferenceOnChangeListener;
  }

  @Override
  public void onEmailAddressAdded() {

    // Nothing to do
  }

  /**
   * Single-field dialog. The address travels in the arguments bundle but the listener only in a
   * field, so setEmailPreferenceChangeListener must be called on each instance before show.
   */
  public static class EditEmailDialogFragment extends DialogFragment {

    private static final String EXTRA_EMAIL = "email";
    private EmailPreferenceOnChangeListener emailPreferenceOnChangeListener;

    public static EditEmailDialogFragment newInstance(String email) {

      EditEmailDialogFragment fragment = new EditEmailDialogFragment();
      Bundle args = new Bundle();
      args.putString(EXTRA_EMAIL, email);
      fragment.setArguments(args);

      return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

      View dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.email_preference_dialog, null);
      final EditText editEmailField = (EditText) dialogView.findViewById(R.id.editText1);
      editEmailField.setText(this.getArguments().getString(EXTRA_EMAIL));

      final AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
              .setView(dialogView)
              .setTitle(R.string.PreferncesFragment_email_address)
              .setPositiveButton(R.string.action_save, null)
              .setNegativeButton(R.string.action_cancel, null)
              .create();

      dialog.setOnShowListener(new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialogInterface) {

          // The positive button exists only once the dialog is shown. Its replaced click handler
          // skips the automatic dismiss, so an invalid address shows an error and keeps the dialog
          // open; only a valid one is sent and closes the dialog.
          Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
          saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              String email = editEmailField.getText().toString();

              if (ValidationUtil.isValidEmail(email)) {

                if (emailPreferenceOnChangeListener != null) {

                  emailPreferenceOnChangeListener.onEmailPreferenceChange(email);
                }

                dialog.dismiss();
              } else {

                MessageUtil.showMessage(dialog.getContext(), R.string.EmailPreference_errorInvalidEmail);
              }
            }
          });
        }
      });

      return dialog;
    }

    public void setEmailPreferenceChangeListener(EmailPreferenceOnChangeListener emailPreferenceOnChangeListener) {

      this.emailPreferenceOnChangeListener = emailPreferenceOnChangeListener;
    }
  }
}
