/*
 * Shows one alert's settings as a row with a code-selection button and a spinner of notification
 * types, and keeps the Alert and its Code list updated. The constructor loads the type choices
 * from NotificationFacade, builds the selected-code list and picks the row label from the alert
 * type. appendView wires the button to EditCodeSelectionDialogFragment, whose saved check states
 * are written back into the Code objects. It wires the spinner to applyNotificationTypeToAlert,
 * and both paths then call the AlertPreferenceOnChangeListener. onEmailAddressAdded reloads the
 * spinner with the email-inclusive types and needs appendView to have created the spinner first.
 */
package com.selravan.plus360home.ui.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.selravan.plus360home.R;
import com.selravan.plus360home.adapters.StringSpinnerAdapter;
import com.selravan.plus360home.beans.Alert;
import com.selravan.plus360home.beans.Code;
import com.selravan.plus360home.facades.NotificationFacade;
import com.selravan.plus360home.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CodeNotificationPreference implements Preference {

  private static final String TAG = CodeNotificationPreference.class.getSimpleName();
  private NotificationFacade notificationFacade;
  private Alert alert;
  private int labelResId;
  /**
   * A Code counts as selected only when its flag equals "Y"; selectedCodes holds the codes of
   * those Code objects and is rebuilt by extractSelectedCodes.
   */
  private List<Code> codes;
  private List<String> selectedCodes;
  private AlertPreferenceOnChangeListener alertPreferenceOnChangeListener;
  /**
   * Position in notificationTypeValues of the type last applied; the spinner callback compares
   * against it to skip non-changes.
   */
  private int notificationTypeIndex;
  private Spinner notificationTypeSpinner;
  private String[] notificationTypeValues;
  private boolean isEmailAvailable;

  public CodeNotificationPreference(NotificationFacade notificationFacade, Alert alert, List<Code> codes, boolean isEmailAvailable) {

    this.notificationFacade = notificationFacade;
    this.alert = alert;
    this.isEmailAvailable = isEmailAvailable;
    this.codes = codes;

    // The available types depend on whether an email address exists.
    notificationTypeValues = notificationFacade.getNotificationTypes(isEmailAvailable);

    extractSelectedCodes();

    if (alert.getType().equals(Alert.TYPE_DISCIPLINE)) {

      labelResId = R.string.PreferencesFragment_disciplineLabel;
    } else if (alert.getType().equals(Alert.TYPE_ATTENDANCE)) {

      labelResId = R.string.PreferencesFragment_attendanceLabel;
    } else {

      // Any other alert type is rejected, after the facade call has already run.
      throw new IllegalArgumentException("Alert must have type Discipline or Attendance.");
    }
  }

  @Override
  public void appendView(final ViewGroup container) {

    final FragmentManager fragmentManager = ((Activity) container.getContext()).getFragmentManager();

    LayoutInflater inflater = LayoutInflater.from(container.getContext());
    View view = inflater.inflate(R.layout.preferences_code_notification, container, false);

    TextView label = (TextView) view.findViewById(R.id.label);
    label.setText(container.getContext().getString(labelResId));

    final Button codeLink = (Button) view.findViewById(R.id.codeLink);
    codeLink.setText(createCodeLinkLabel(container.getContext()));
    codeLink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        // The dialog reads the current flags of codes, so it opens with the last saved selection.
        EditCodeSelectionDialogFragment fragment = EditCodeSelectionDialogFragment.newInstance(codes);
        fragment.setCodeSelectionChangeListener(new CodeSelectionChangeListener() {
          @Override
          public void onCodeSelectionChange(boolean[] selectedCodes) {

            // selectedCodes, the button label and the listener are refreshed only when at least
            // one flag changed.
            if (processSelectionChanges(selectedCodes)) {

              extractSelectedCodes();
              codeLink.setText(createCodeLinkLabel(container.getContext()));
              notifyDataSetChanged();
            }
          }
        });

        fragment.show(fragmentManager, "EditCodeSelectionDialogFragment");
      }
    });

    String notificationType = notificationFacade.getNotificationType(alert, isEmailAvailable);
    notificationTypeIndex = ArrayUtil.findValue(notificationTypeValues, notificationType);

    notificationTypeSpinner = (Spinner) view.findViewById(R.id.spinner1);
    notificationTypeSpinner.setAdapter(new StringSpinnerAdapter(container.getContext(), notificationTypeValues));
    notificationTypeSpinner.setSelection(notificationTypeIndex);
    notificationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {

        // The spinner reports its initial selection through onItemSelected after layout. That
        // index equals notificationTypeIndex, so it is ignored, and only a real pick updates the
        // alert and notifies.
        if (notificationTypeIndex != index) {

          notificationTypeIndex = index;
          notificationFacade.applyNotificationTypeToAlert(alert, notificationTypeValues[index]);
          notifyDataSetChanged();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    container.addView(view);
  }

  /**
   * Matches the flag array to codes by position, so the array must come from a dialog built from
   * the same list in the same order. Example: codes [A:Y, B:N] with flags [true, true] set B to
   * "Y" and return true; flags [true, false] change nothing and return false.
   */
  private boolean processSelectionChanges(boolean[] selectedCodes) {

    boolean changed = false;

    for (int i = 0; i < selectedCodes.length; i++) {

      boolean selected = selectedCodes[i];

      Code code = codes.get(i);
      if (code.getSelected().equals("Y") != selected) {

        code.setSelected(selected ? "Y" : "N");
        changed = true;
      }
    }

    return changed;
  }

  private void extractSelectedCodes() {

    selectedCodes = new ArrayList<>();
    for (Code code : codes) {

      if (code.getSelected().equals("Y")){

        selectedCodes.add(code.getCode());
      }
    }
  }

  private void notifyDataSetChanged() {

    if (alertPreferenceOnChangeListener != null) {

      alertPreferenceOnChangeListener.onAlertPreferenceChange();
    }
  }

  /**
   * Example with three codes: none selected gives the None text, all three give All, and one or
   * two give the Edit text. An empty codes list takes the None branch because it is checked first.
   */
  private String createCodeLinkLabel(Context context) {

    int linkLabelResId = R.string.PreferencesFragment_codeSelectionEdit;
    if (selectedCodes.size() == 0) {

      linkLabelResId = R.string.PreferencesFragment_codeSelectionNone;
    } else if (selectedCodes.size() == codes.size()) {

      linkLabelResId = R.string.PreferencesFragment_codeSelectionAll;
    }

    return context.getString(linkLabelResId);
  }

  public void setAlertPreferenceOnChangeListener(AlertPreferenceOnChangeListener alertPreferenceOnChangeListener) {

    this.alertPreferenceOnChangeListener = alertPreferenceOnChangeListener;
  }

  @Override
  public void onEmailAddressAdded() {

    // The current type string is read before the array is replaced, because the spinner position
    // indexes the old array.
    String notificationType = notificationTypeValues[notificationTypeSpinner.getSelectedItemPosition()];

    notificationTypeValues = notificationFacade.getNotificationTypes(true);
    // Storing the new position means the spinner's selection callback after the adapter swap sees
    // no change, so the alert is not rewritten and no listener is called.
    notificationTypeIndex = ArrayUtil.findValue(notificationTypeValues, notificationType);
    notificationTypeSpinner.setAdapter(new StringSpinnerAdapter(notificationTypeSpinner.getContext(), notificationTypeValues));
    notificationTypeSpinner.setSelection(notificationTypeIndex);
  }

  /**
   * Private, yet used as the parameter type of the public dialog's setter.
   */
  private interface CodeSelectionChangeListener {

    void onCodeSelectionChange(boolean[] selectedCodes);
  }

  public static class EditCodeSelectionDialogFragment extends DialogFragment {

    private static final String EXTRA_CODES = "codes";
    private CodeSelectionChangeListener codeSelectionChangeListener;
    private String[] items;
    private boolean[] checkedItems;

    public static EditCodeSelectionDialogFragment newInstance(List<Code> codes) {

      EditCodeSelectionDialogFragment fragment = new EditCodeSelectionDialogFragment();
      Bundle args = new Bundle();

      // Bundle needs a Serializable; a list that is not one is first copied into an ArrayList.
      if (codes instanceof Serializable) {

        args.putSerializable(EXTRA_CODES, (Serializable) codes);
      } else {

        args.putSerializable(EXTRA_CODES, new ArrayList<>(codes));
      }

      fragment.setArguments(args);

      return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

      DialogInterface.OnMultiChoiceClickListener dialogListener = new DialogInterface.OnMultiChoiceClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {

          // Keeps the user's ticks in the array that the save button hands over.
          checkedItems[which] = isChecked;
        }
      };

      List<Code> codes = (List<Code>) getArguments().getSerializable(EXTRA_CODES);

      items = new String[codes.size()];
      checkedItems = new boolean[codes.size()];
      for (int i = 0; i < codes.size(); i++) {

        Code code = codes.get(i);
        items[i] = code.getDescription();
        checkedItems[i] = code.getSelected().equals("Y");
      }

      final AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
              .setMultiChoiceItems(items, checkedItems, dialogListener)
              .setTitle(R.string.GradeNotificationPreference_dialogTitle)
              .setPositiveButton(R.string.action_save, null)
              .setNegativeButton(R.string.action_cancel, null)
              .create();

      dialog.setOnShowListener(new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialogInterface) {

          Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
          saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              if (codeSelectionChangeListener != null) {

                // The whole array is passed, one flag for each code in list order, unchanged ones
                // included; cancel dismisses without calling back.
                codeSelectionChangeListener.onCodeSelectionChange(checkedItems);
              }

              dialog.dismiss();
            }
          });
        }
      });

      return dialog;
    }

    public void setCodeSelectionChangeListener(CodeSelectionChangeListener codeSelectionChangeListener) {

      this.codeSelectionChangeListener = codeSelectionChangeListener;
    }
  }
}
