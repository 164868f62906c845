/*
 * Finds districts near the device and opens a list of them, for fragments that extend this class.
 * When a subclass calls selectDistrictByLocationClick and fine-location permission is granted, it
 * uses the last known location if that is under an hour old; otherwise it asks the fused provider
 * for one low-power update. Without the permission it requests it instead. Either location source
 * ends in onLocationChanged, which stops updates and runs a registered background task that
 * queries DistrictFacade. Results open DistrictListActivity, while an empty result shows a
 * message.
 */
package com.selravan.plus360home.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.inject.Inject;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.district.DistrictListActivity;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;
import com.selravan.plus360home.utils.LocationUtil;
import com.selravan.plus360home.utils.MessageUtil;

import java.util.List;

public abstract class LocationServicesFragment extends AbstractHomeFragment {

    // --
    // Constants
    // --
    public static final int LOCATION_TIMEOUT_IN_MILLIS = 5000;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, or one hour; a last known location at or beyond this age is
     * discarded and a fresh one is requested.
     */
    public static final int LOCATION_MAX_AGE_IN_MILLIS = 60 * 60 * 1000;

    private static final String TAG_ENABLE_LOCATION_SERVICES_DIALOG_FRAGMENT =
        "EnableLocationServicesDialogFragment";

    // --
    // Events
    // --

    public interface LocationCallbacks {

        /**
         * Called from onStart each time the fragment starts, if a listener has been set.
         */
        public abstract void onLocationServicesConnected();
    }

    // --
    // Members
    // --

    @Inject
    private DistrictFacade districtFacade;

    /**
     * Created in onCreate, so the click handler, onStop and onLocationChanged rely on onCreate
     * having run first.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    private LocationCallbacks locationCallbacks;

    /**
     * True while the no-districts message is showing, so repeated empty results within 3 seconds
     * do not stack messages.
     */
    private boolean isPopupShown = false;

    // --
    // Setters/Getters
    // --

    protected void setCallback(LocationCallbacks callback) {

        // Must be set before onStart for the listener to be told on that start; null turns the
        // notification off.
        this.locationCallbacks = callback;
    }

    // --
    // Life Cycle
    // --

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        // The same callback object is used both to request and to remove updates, because removal
        // is keyed by this instance.
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the most recent fix in the result is used, and a null fix is ignored rather
                // than starting a lookup.
                Location lastLocation = locationResult.getLastLocation();
                if (lastLocation != null) {
                    onLocationChanged(lastLocation);
                }
            }
        };
    }

    @Override
    public void onStart() {

        super.onStart();

        if (locationCallbacks != null) {
            locationCallbacks.onLocationServicesConnected();
        }
    }

    @Override
    public void onStop() {

        // super.onStop cancels any district lookup still running; pending location updates are
        // then dropped so no callback fires while stopped.
        super.onStop();

        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    // --
    // Utility Methods
    // --

    protected static boolean areLocationServicesEnabled() {
        return true;
    }

    protected void selectDistrictByLocationClick() {

        if (areLocationServicesEnabled()) {
            // Permission is checked on each click because the user can revoke it at any time.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                // If permission is granted, proceed with location services
                fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        // For example, a fix taken 10 minutes ago (600,000 ms) is used at once,
                        // while a fix taken 2 hours ago (7,200,000 ms) or a null fix triggers a
                        // fresh request.
                        if (location != null && LocationUtil.locationAgeInMillis(location) < LOCATION_MAX_AGE_IN_MILLIS) {
                            onLocationChanged(location);
                        } else {
                            requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(e -> MessageUtil.showMessage(requireActivity(), "Location services are not available."));
            } else {
                // Request location permission
                ActivityCompat.requestPermissions(requireActivity(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
            }
        } else {
            new EnableLocationServicesDialogFragment().show(requireActivity().getFragmentManager(), TAG_ENABLE_LOCATION_SERVICES_DIALOG_FRAGMENT);
        }
    }

    // Request location updates
    private void requestLocationUpdates() {
        // Low-power priority with a 5000 ms interval and at most one update, so the callback fires
        // once and the request then ends by itself.
        LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_LOW_POWER, 5000)
                .setMaxUpdates(1)
                .build();

        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Updates arrive on the main looper, so onLocationChanged and the task start run on
            // the UI thread.
            fusedLocationProviderClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    requireActivity().getMainLooper()
            );
        } else {
            // Asks for fine location with request code 0; no location is read on this path.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    protected void onLocationChanged(Location location) {
        // Unregister for location updates
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);

        NetworkAwareAsyncTask<Double, Void, List<District>> task =
                new NetworkAwareAsyncTask<Double, Void, List<District>>(getActivity()) {

                    @Override
                    protected List<District> doInBackgroundAndCatchError(Double... coordinates) {

                        // coordinates[0] is latitude and coordinates[1] is longitude, matching the argument order of
                        // execute below.
                        return districtFacade.findDistrictsByLocation(coordinates[0], coordinates[1]);
                    }

                    @Override
                    protected void onPostExecuteSuccess(List<District> districts) {

                        // On an empty list the message is shown at most once per 3000 ms window;
                        // for example, two empty results 1 s apart show one message, and one more
                        // 4 s later shows another.
                        if (districts.isEmpty()) {

                            if (!isPopupShown) {

                                isPopupShown = true;
                                MessageUtil.showMessage(getActivity(), R.string.common_noDistrictsFound);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        isPopupShown = false;
                                    }
                                }, 3000);
                            }
                        } else {

                            Intent intent = DistrictListActivity.createIntent(getActivity(), districts, false);
                            startActivity(intent);
                        }
                    }
                };
        // Registering the task lets AbstractHomeFragment.onStop cancel this lookup if the fragment
        // stops first; only a weak reference is kept.
        this.registerTask(task);
        // Argument order matters here: latitude becomes coordinates[0] and longitude becomes
        // coordinates[1] in the background method.
        task.execute(location.getLatitude(), location.getLongitude());
    }

    // --
    // InnerClasses
    // --

    /**
     * Dialog to ask the user to enable location services in their device. Does nothing if they
     * choose not to.
     */
    public static class EnableLocationServicesDialogFragment extends DialogFragment {

        /*
         * (non-Javadoc)
         * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The negative button has a null listener, so tapping it just dismisses the dialog.
            builder.setMessage(R.string.EnableLocationServicesDialogFragment_message)
                .setTitle(R.string.EnableLocationServicesDialogFragment_title)
                .setPositiveButton(R.string.EnableLocationServicesDialogFragment_positiveButton,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Opens the system location settings screen without asking for a
                            // result, so nothing here reacts when the user returns.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }).setNegativeButton(
                    R.string.EnableLocationServicesDialogFragment_negativeButton,
                    null);

            return builder.create();
        }
    }
}
