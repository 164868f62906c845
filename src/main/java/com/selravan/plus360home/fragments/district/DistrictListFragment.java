/*
 * Shows the district names passed in through fragment arguments and, when one is tapped,
 * configures the application for that district on a background task, then sends a local
 * ACTION_SELECT_DISTRICT broadcast and opens the login screen. newInstance packs the list and a
 * cached flag into the arguments, and onCreate reads both back before onCreateView builds the
 * adapter from the list. When the flag is set, the tapped district is first fetched again by its
 * id through the facade, so two background tasks run one after the other. Otherwise the tapped
 * entry is configured directly.
 */
package com.selravan.plus360home.fragments.district;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.selravan.plus360home.HomeApplication;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.facades.DistrictFacade;
import com.selravan.plus360home.fragments.AbstractHomeFragment;
import com.selravan.plus360home.session.NetworkAwareAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class DistrictListFragment extends AbstractHomeFragment {

    /**
     * Argument key for the serialized district list; it is built from the class name so it cannot
     * collide with keys defined by other classes.
     */
    public static final String EXTRA_DISTRICTS = DistrictListFragment.class.getName()
            + ".EXTRA_DISTRICTS";

    /**
     * When this key is absent, getBoolean yields false and the districts are used as given.
     */
    public static final String EXTRA_IS_CACHED_DATA = DistrictListFragment.class.getName()
            + ".EXTRA_IS_CACHED_DATA";

    @Inject
    private DistrictFacade districtFacade;

    private ListView listView;

    private List<District> districts;

    private boolean isCachedData;

    /**
     * Takes an ArrayList rather than a List because putSerializable needs a Serializable value,
     * and onCreate casts the stored value back to ArrayList, so both sides must agree on that
     * type.
     */
    public static DistrictListFragment newInstance(ArrayList<District> districts, boolean isCachedData) {
        Bundle args = new Bundle();
        args.putSerializable(DistrictListFragment.EXTRA_DISTRICTS, districts);
        args.putBoolean(DistrictListFragment.EXTRA_IS_CACHED_DATA, isCachedData);

        DistrictListFragment fragment = new DistrictListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_district_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The unchecked cast relies on the arguments having been built by newInstance; a missing
        // list would make getDistrictNames fail when the view is created.
        districts = (ArrayList<District>) getArguments().getSerializable(EXTRA_DISTRICTS);
        isCachedData = getArguments().getBoolean(EXTRA_IS_CACHED_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_district_list, container, false);
        listView = (ListView) view.findViewById(R.id.list);

        // Names are built in the same order as districts, so adapter position n is
        // districts.get(n); onListItemClick depends on that one-to-one mapping.
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.list_item, R.id.text, getDistrictNames(districts));

        // add an empty, non-selectable footer view
        listView.addFooterView(new View(getActivity()), null, false);
        listView.setAdapter(districtAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) ->
                onListItemClick(position)
        );

        return view;
    }

    /**
     * Copies names in list order with the capacity preset to the list size; an empty list gives an
     * empty adapter.
     */
    private List<String> getDistrictNames(List<District> districts) {
        List<String> districtNames = new ArrayList<>(districts.size());
        for (District district : districts) {
            districtNames.add(district.getName());
        }
        return districtNames;
    }

    /**
     * The row position indexes the districts list directly, e.g. tapping the third row gives
     * position 2 and districts.get(2).
     */
    protected void onListItemClick(int position) {
        District district = districts.get(position);
        if (isCachedData) {
            selectCachedDistrict(district.getDistrictId());
        } else {
            selectDistrict(district);
        }
    }

    /**
     * Fetches a current District by id in the background and, only on success, passes it to
     * selectDistrict, which starts a second task.
     */
    private void selectCachedDistrict(String districtId) {
        NetworkAwareAsyncTask<String, Void, District> task = new NetworkAwareAsyncTask<String, Void, District>(getActivity()) {

            @Override
            protected District doInBackgroundAndCatchError(String... params) {
                // params[0] is the id handed to execute below.
                return districtFacade.findDistrictById(params[0]);
            }

            @Override
            protected void onPostExecuteSuccess(District district) {
                selectDistrict(district);
            }
        };

        registerTask(task.execute(districtId));
    }

    /**
     * Configuration runs off the main thread; only after it succeeds is the broadcast sent and
     * then the login activity started, in that order.
     */
    private void selectDistrict(District district) {
        NetworkAwareAsyncTask<District, Void, Void> task = new NetworkAwareAsyncTask<District, Void, Void>(getActivity()) {

            @Override
            protected Void doInBackgroundAndCatchError(District... districts) {
                districtFacade.configureApplicationForDistrict(districts[0]);
                return null;
            }

            @Override
            protected void onPostExecuteSuccess(Void aVoid) {
                Intent broadcast = new Intent(HomeApplication.ACTION_SELECT_DISTRICT);
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(broadcast);
                Intent intent = LoginActivity.createIntent(getActivity());
                startActivity(intent);
            }
        };

        registerTask(task.execute(district));
    }

}
