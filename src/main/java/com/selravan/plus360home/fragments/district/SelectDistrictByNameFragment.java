/*
 * Searches for districts by part of a name plus a state chosen from a spinner. An editor action on
 * the name field hides the keyboard and opens the state picker. The search button validates both
 * inputs, strips reserved words from the name and runs the lookup on a background task. A
 * non-empty result opens the district list screen; an empty result or a server ValidationException
 * shows a message instead. Validation and the search apply the same trimming and cleansing, so the
 * length that is checked is the length of what gets sent.
 */
package com.selravan.plus360home.fragments.district;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.exceptions.ValidationException;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.SearchUtil;

import java.util.List;

public class SelectDistrictByNameFragment extends AbstractHomeFragment {

    @Inject
    private DistrictFacade districtFacade;

    protected EditText nameField;
    protected Spinner stateField;
    protected Button searchButton;

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_select_district_by_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_district_by_name, container, false);
        nameField = (EditText) view.findViewById(R.id.name);
        stateField = (Spinner) view.findViewById(R.id.state);
        searchButton = (Button) view.findViewById(R.id.search);

        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // on any editor action, move on to the state picker; the Enter key counts once,
                // on key down
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                    stateField.performClick();
                }
                // Returning true consumes every editor action, including key-up events the check
                // above skips, so the default editor handling never runs.
                return true;
            }
        });

        stateField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // picker after the keyboard is hidden.
                return false;
            }

        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onSearchClick();
            }
        });

        return view;
    }

    /**
     * Helper method that validates input fields and returns true if input is valid.
     *
     * @return true if input is valid, else false.
     */
    private boolean validateInputFields() {
        // Trimming first means a name made only of spaces counts as empty.
        String districtNamePortion = nameField.getText().toString().trim();
        if (districtNamePortion.length() == 0) {
            MessageUtil.showMessage(getActivity(),
                    R.string.SelectDistrictByNameFragment_nameField_required);
            return false;
        }
        String cleansedNamePortion = SearchUtil.removeReservedWords(districtNamePortion);
        // The minimum length is checked after reserved words are removed, e.g. if cleansing leaves
        // "ab", the length is 2, which is below 3, so the search is rejected with the same message
        // a server validation error shows.
        if (cleansedNamePortion.length() < 3) {
            MessageUtil.showMessage(getActivity(),
                    R.string.SelectDistrictByNameFragment_serverValidationError);
            return false;
        }
        // The selected item is compared as text; an entry whose text is empty counts as no state
        // chosen.
        String state = stateField.getSelectedItem().toString();
        if (state.length() == 0) {
            MessageUtil.showMessage(getActivity(),
                    R.string.SelectDistrictByNameFragment_stateField_required);
            return false;
        }
        return true;
    }

    protected void onSearchClick() {
        if (!validateInputFields()) {
            return;
        }

        // Recomputes exactly the trimmed, cleansed name that validateInputFields checked; the two
        // computations must stay in step.
        final String districtName = nameField.getText().toString().trim();
        final String cleansedDistrictName = SearchUtil.removeReservedWords(districtName);

        String state = stateField.getSelectedItem().toString();

        NetworkAwareAsyncTask<String, Void, List<District>> task = new NetworkAwareAsyncTask<String, Void, List<District>>(getActivity()) {

            @Override
            protected List<District> doInBackgroundAndCatchError(String... params) {
                // Parameter order is (state, name), matching execute(state, cleansedDistrictName)
                // below; changing one side without the other would swap the two values.
                return districtFacade.findDistrictsByName(params[0], params[1]);
            }

            @Override
            protected void onPostExecuteSuccess(List<District> districts) {
                if (districts.isEmpty()) {
                    MessageUtil.showMessage(getActivity(), R.string.common_noDistrictsFound);
                } else {
                    Log.d("", "Districts found. Starting DistrictListActivity.);");
                    hideSoftKeyboard();
                    // Passes false, whereas the recent-districts path in SelectDistrictFragment
                    // passes true for the same argument.
                    Intent intent = DistrictListActivity.createIntent(getActivity(),
                            districts, false);
                    startActivity(intent);
                }
            }

            @Override
            protected void handleApplicationError(RuntimeException e) {
                if (e instanceof ValidationException) {
                    MessageUtil.showMessage(getActivity(), R.string.SelectDistrictByNameFragment_serverValidationError);
                } else {
                    throw e;
                }
            }

        };

        registerTask(task.execute(state, cleansedDistrictName));
    }


}
