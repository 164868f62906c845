/*
 * Offers four ways to choose a district: recent districts, current location, name search and zip
 * search. In onCreate the fragment registers itself as its own location callback, so the location
 * button, disabled when services are off at view creation, is enabled again once they connect.
 * Recent districts are fetched on a background task and opened in the list screen with the last
 * argument set to true. Name and zip open their search activities. The location path checks
 * fine-location permission first and hands off to the base class's location selection only when it
 * is already granted.
 */
package com.selravan.plus360home.fragments.district;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByNameActivity;
import com.selravan.plus360home.activities.district.SelectDistrictByZipActivity;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.fragments.LocationServicesFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.util.List;

public class SelectDistrictFragment extends LocationServicesFragment implements
        LocationServicesFragment.LocationCallbacks {

    @Inject
    private DistrictFacade districtFacade;

    @Inject
    private AppPreferenceFacade appPreferenceFacade;

    protected Button selectRecentDistrictButton;
    protected Button selectDistrictByLocationButton;
    protected Button selectDistrictByName;
    protected Button selectDistrictByZipCode;

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_select_district;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class reports location events through this callback, which lands in
        // onLocationServicesConnected below.
        super.setCallback(this); // register self as my own callback
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_district, container, false);
        selectRecentDistrictButton = (Button) view.findViewById(R.id.selectRecentDistrict);
        selectDistrictByLocationButton = (Button) view.findViewById(R.id.selectDistrictByLocation);
        selectDistrictByName = (Button) view.findViewById(R.id.selectDistrictByName);
        selectDistrictByZipCode = (Button) view.findViewById(R.id.selectDistrictByZipCode);

        // Preferences decide the button's state at view creation; nothing in this class enables it
        // again.
        if (!appPreferenceFacade.getHasRecentDistricts()) {
            Log.d("selectFragment", "No recent districts found. Disabling button.");
            selectRecentDistrictButton.setEnabled(false);
        }

        // Starts disabled when services are off; onLocationServicesConnected turns it back on.
        if (!areLocationServicesEnabled()) {
            selectDistrictByLocationButton.setEnabled(false);
        }

        selectRecentDistrictButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetworkAwareAsyncTask<Void, Void, List<District>> task = new NetworkAwareAsyncTask<Void, Void, List<District>>(getActivity()) {

                    @Override
                    protected List<District> doInBackgroundAndCatchError(Void... params) {
                        return districtFacade.findRecentDistricts();
                    }

                    @Override
                    protected void onPostExecuteSuccess(List<District> districts) {
                        // Passes true as the last argument, where both search screens pass false.
                        Intent intent = DistrictListActivity.createIntent(getActivity(), districts, true);
                        startActivity(intent);
                    }
                };
                registerTask(task.execute());
            }
        });

        selectDistrictByLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationPermission();
            }
        });

        selectDistrictByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDistrictSearchActivity(SelectDistrictByNameActivity.class);
            }
        });

        selectDistrictByZipCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDistrictSearchActivity(SelectDistrictByZipActivity.class);
            }
        });

        return view;
    }

    /**
     * Opens a search screen with an explicit intent carrying no extras.
     */
    private void startDistrictSearchActivity(Class<? extends Activity> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    @Override
    public void onLocationServicesConnected() {
        selectDistrictByLocationButton.setEnabled(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Without fine-location permission this only requests it, with request code 0, and returns;
     * the location selection runs on a tap only when permission is already granted.
     */
    private void locationPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // ActivityCompat sends the request through the activity, so the permission result is
            // delivered to the activity rather than to this fragment.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        else {
            // The super qualifier makes the base class's implementation run, not any override in
            // this class.
            super.selectDistrictByLocationClick();
        }
    }


}
