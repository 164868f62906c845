/*
 * Searches for districts by a zip code typed into a single field. Both the search button and any
 * editor action on the field call onSearchClick. onSearchClick checks that the entry is five
 * characters long, runs the lookup on a background task and either opens the district list with
 * the results or shows a no-districts message. No state is kept between searches apart from the
 * view references.
 */
package com.selravan.plus360home.fragments.district;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.MessageUtil;

import java.util.List;

public class SelectDistrictByZipFragment extends AbstractHomeFragment {

    private static final String TAG = "SelectDistrictByZip Fragment";

    @Inject
    private DistrictFacade districtFacade;

    protected EditText zipCodeField;
    protected Button searchButton;

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_select_district_by_zip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_district_by_zip, container, false);
        searchButton = (Button) view.findViewById(R.id.search);
        zipCodeField = (EditText) view.findViewById(R.id.zipCode);

        zipCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // any editor action starts the search; the Enter key counts once, on key down
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSearchClick();
                }
                // Returning true consumes the action. Each action or key press runs validation
                // again and, if it passes, starts another search.
                return true;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        return view;
    }

    /**
     * Helper method that validates input fields and returns true if input is valid.
     * @return true if input is valid, else false.
     */
    private boolean validateInputFields() {
        // The text is not trimmed, unlike the name search, so spaces count toward the length; only
        // the length is checked here.
        String zipCode = zipCodeField.getText().toString();
        // An empty field gets its own message before the length test, so an empty entry never
        // shows the invalid-zip message.
        if (zipCode.length() == 0) {
            MessageUtil.showMessage(getActivity(),
                    R.string.SelectDistrictByZipFragment_fieldZipCode_emptyZipCode);
            return false;
        }
        if (zipCode.length() != 5) {
            MessageUtil.showMessage(getActivity(),
                    R.string.SelectDistrictByZipFragment_fieldZipCode_invalidZipCode);
            return false;
        }
        return true;
    }

    protected void onSearchClick() {
        if (!validateInputFields()) {
            return;
        }

        // Reads the same untrimmed text that validation just accepted.
        final String zipCode = zipCodeField.getText().toString();


        NetworkAwareAsyncTask<String, Void, List<District>> task = new NetworkAwareAsyncTask<String, Void, List<District>>(getActivity()) {

            @Override
            protected List<District> doInBackgroundAndCatchError(String... params) {
                // params[0] is the zip code passed to execute below.
                return districtFacade.findDistrictsByZipCode(params[0]);
            }

            @Override
            protected void onPostExecuteSuccess(List<District> districts) {
                // With no results the user stays on this screen and only sees the shared
                // no-districts message.
                if (districts.isEmpty()) {
                    MessageUtil.showMessage(getActivity(), R.string.common_noDistrictsFound);
                } else {
                    hideSoftKeyboard();
                    // Passes false as the last argument, like the name search; only the
                    // recent-districts path passes true.
                    Intent intent = DistrictListActivity.createIntent(getActivity(), districts, false);
                    startActivity(intent);
                }
            }

        };
        registerTask(task.execute(zipCode));
    }



}
