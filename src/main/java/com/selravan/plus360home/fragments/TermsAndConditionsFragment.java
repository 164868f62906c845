/*
 * Shows the bundled terms and conditions HTML in a WebView and records acceptance. onCreateView
 * reads the raw resource into one string, loads it, and wires the accept button. Clicking the
 * button saves the accepted flag, returns RESULT_OK and finishes the activity. When the terms were
 * already accepted, the button shows the continue label instead.
 */
package com.selravan.plus360home.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TermsAndConditionsFragment extends AbstractHomeFragment {

    private static final String TAG = "TermsAndConditionsFragment";

    private Button acceptButton;

    private WebView termsContainer;

    /**
     * The listener only reads appPreferenceFacade when clicked, not when this field is
     * initialized.
     */
    private View.OnClickListener onAcceptButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appPreferenceFacade.setTcVersionAccepted(true);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };

    @Inject
    private AppPreferenceFacade appPreferenceFacade;


    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_terms;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        String termsAndConditionsMessage = getTermsAndConditionsMarkup();

        acceptButton = (Button)view.findViewById(R.id.accept);
        acceptButton.setOnClickListener(onAcceptButtonClick);
        // Only the button label changes; the same listener still saves the flag and finishes the
        // activity.
        if(appPreferenceFacade.getTcVersionAccepted()) {
            acceptButton.setText(R.string.action_continue);
        }

        termsContainer = (WebView)view.findViewById(R.id.terms);
        termsContainer.loadData(termsAndConditionsMessage, "text/html", null);
        termsContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        termsContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        return view;
    }

    /**
     * readLine drops line breaks and the lines are joined without separators, so "foo\nbar"
     * becomes "foobar". On an IOException it returns whatever was read so far, possibly an empty
     * string. The reader is closed in finally, and errors while closing are ignored.
     */
    private String getTermsAndConditionsMarkup() {
        BufferedReader termsReader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.terms_and_conditions)));

        StringBuilder termsBuilder = new StringBuilder();
        try {
            String line;
            while((line = termsReader.readLine()) != null)
                termsBuilder.append(line);
        } catch (IOException e) {
            Log.e(TAG, "Error loading terms and conditions.", e);
        } finally {
            try {
                termsReader.close();
            } catch (IOException ignore) {}
        }

        return  termsBuilder.toString();
    }
}
