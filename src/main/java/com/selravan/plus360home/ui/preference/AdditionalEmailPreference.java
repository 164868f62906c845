/*
 * Shows a list of extra email addresses as a labeled column of buttons and lets the user replace
 * any one of them through a dialog. appendView inflates one row for each address into the given
 * container. When editing is allowed, a click opens EditEmailDialogFragment, whose save button
 * checks the input and passes a one-element list back through an
 * AdditionalEmailPreferenceOnChangeListener. The row callback then writes the new address into the
 * shared additionalEmails list at that row's index. It also updates the button text and forwards
 * the change to the listener set with setEmailPreferenceChangeListener.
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

import java.util.ArrayList;
import java.util.List;

public class AdditionalEmailPreference implements Preference {

  private static final String TAG = AdditionalEmailPreference.class.getSimpleName();
  /**
   * Held by reference, so replacements made by edits are written into the caller's own list.
   */
  private List<String> additionalEmails;
  private boolean editableAdditional;
  private AdditionalEmailPreferenceOnChangeListener changeListener;
  private List<String> additionalEmailsUpdatedList;

  public AdditionalEmailPreference(List<String> additionalEmails, boolean editableAdditional) {
    this.additionalEmails = additionalEmails;
    this.editableAdditional = editableAdditional;
    // Copies the starting addresses; edits append to this copy, while additionalEmails keeps its
    // size because rows are only replaced in place.
    additionalEmailsUpdatedList = new ArrayList<>(additionalEmails);
  }

  @Override
  public void appendView(ViewGroup container) {

    LayoutInflater inflater = LayoutInflater.from(container.getContext());

    // With no addresses nothing is added, not even the label.
    if (additionalEmails != null && !additionalEmails.isEmpty()) {

    	// We start with the label
    	View labelView = inflater.inflate(R.layout.preferences_additional_email_label, container, false);
    	container.addView(labelView);

    	// and now the additional emails
      for(int i = 0; i < additionalEmails.size(); ++i){

        final String email = additionalEmails.get(i);
        // Captured for each row so the callback replaces the entry at this row's position rather
        // than searching for the address text.
        final int emailIndex = i;
        View view = inflater.inflate(R.layout.preferences_additional_email, container, false);
        // The container's context has to be an Activity, or this cast fails.
        final FragmentManager fragmentManager = ((Activity) container.getContext()).getFragmentManager();

        final Button emailView = (Button) view.findViewById(R.id.email);
        emailView.setText(email);

        if(editableAdditional){

          emailView.setOnFocusChangeListener(new ClickOnFocusChangeListener());
          emailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	// The dialog is seeded with the address the row was built with; email keeps that
            	// original value even after later edits of the same row.
            	EditEmailDialogFragment fragment = EditEmailDialogFragment.newInstance(email);
              fragment.setEmailPreferenceChangeListener(new AdditionalEmailPreferenceOnChangeListener() {
                @Override
                public void onAdditionalEmailPreferenceChange(final List<String> emails) {
                	// A new list for each edit, so addresses replaced by an earlier edit are not
                	// sent again.
                	final List<String> updatedEmailList = new ArrayList<>();
                	// We first find the new email, replace it on the list, and notify the change
                	for(String newEmail : emails) {
                		// Each entered address that differs from this row's original replaces it.
                		// Example: with rows [c@x, a@x], editing a@x to b@x sets index 1 to b@x,
                		// changes the label to b@x and puts b@x in the list. Re-entering the same
                		// address replaces nothing, and the listener gets an empty list.
                		if(!newEmail.equals(email)) {
                			additionalEmails.set(emailIndex, newEmail);
                            emailView.setText(newEmail);
                  	        updatedEmailList.add(newEmail);                		                	
                		}
                	}
                    // The listener receives this same list object, and the loop below keeps adding
                    // to it after the call returns.
                    notifyDataSetChanged(updatedEmailList);
                    
                    // Then we collect the emails that are not in the changed list
                	for(String oldEmail : additionalEmails) {
                		// Continuing the example, c@x is not among the entered addresses, so it is
                		// added, giving [b@x, c@x].
                		if(!emails.contains(oldEmail)) {
              				updatedEmailList.add(oldEmail);
                		}
                	}
                	additionalEmailsUpdatedList.addAll(updatedEmailList);
                }
              });

              fragment.show(fragmentManager, "EditEmailDialogFragment");

            }
          });
        }else{

          // Read-only rows are disabled and get the background from BackgroundUtil with a null
          // argument.
          emailView.setEnabled(false);
          BackgroundUtil.applyBackground(emailView, null);
        }

        container.addView(view);
      }
    }
  }

  /**
   * Notifies the listener with the updated emails.
   *
   * @param postUpdateEmails
   */
  private void notifyDataSetChanged(List<String> postUpdateEmails){

    // Without a listener, an edit still updates the list and the button; only the notification is
    // skipped.
    if(changeListener != null){

      changeListener.onAdditionalEmailPreferenceChange(postUpdateEmails);
    }
  }

  public void setEmailPreferenceChangeListener(AdditionalEmailPreferenceOnChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  @Override
  public void onEmailAddressAdded() {

    // Nothing to do
  }

  /**
   * Dialog with one text field for an address. The address travels in the arguments bundle but the
   * listener lives only in a field, so the listener must be set on each new instance before show.
   */
  public static class EditEmailDialogFragment extends DialogFragment {

    private static final String EXTRA_EMAIL = "email";
    private AdditionalEmailPreferenceOnChangeListener changeListener;

    public static EditEmailDialogFragment newInstance(String email) {

      EditEmailDialogFragment fragment = new EditEmailDialogFragment();
      Bundle args = new Bundle();
      args.putString(EXTRA_EMAIL, email);
      fragment.setArguments(args);

      return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

      // Null parent because the view goes into the dialog, not into an existing layout.
      View dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.email_preference_dialog, null);
      final EditText editEmailField = (EditText) dialogView.findViewById(R.id.editText1);
      editEmailField.setText(this.getArguments().getString(EXTRA_EMAIL));

      final AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
              .setView(dialogView)
              .setTitle(R.string.PreferencesFragment_additional_email)
              .setPositiveButton(R.string.action_save, null)
              .setNegativeButton(R.string.action_cancel, null)
              .create();

      dialog.setOnShowListener(new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialogInterface) {

          // Dialog buttons exist only after the dialog is shown, hence this listener. Replacing
          // the button's own click handler skips the automatic dismiss, so an invalid address
          // leaves the dialog open with an error message.
          Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
          saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              String email = editEmailField.getText().toString();

              if (ValidationUtil.isValidEmail(email)) {

                // Wrapped in a list to fit the shared listener interface; it always holds exactly
                // one address.
                List<String> enteredEmails = new ArrayList<>();
                enteredEmails.add(email);
                if (changeListener != null) {

                  changeListener.onAdditionalEmailPreferenceChange(enteredEmails);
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

    public void setEmailPreferenceChangeListener(AdditionalEmailPreferenceOnChangeListener changeListener) {

      this.changeListener = changeListener;
    }
  }
}
