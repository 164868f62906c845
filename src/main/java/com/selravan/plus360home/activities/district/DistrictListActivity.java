/*
 * Shows a district list supplied by the caller. createIntent packs the districts and a cached-data
 * flag into the intent, and createFragment unpacks them when the base class asks for the screen's
 * fragment. The background helper is applied to the fragment container after the parent's
 * onCreate.
 */
package com.selravan.plus360home.activities.district;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.fragments.district.DistrictListFragment;
import com.selravan.plus360home.utils.BackgroundUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DistrictListActivity extends AbstractDistrictActivity {

    public static Intent createIntent(Context context, List<District> districts, boolean hasCachedData) {
        // createFragment reads the extra back as an ArrayList, so any other list is copied into
        // one first.
        Serializable districtsList = districts instanceof ArrayList
                ? (ArrayList<District>) districts
                : new ArrayList<>(districts);

        Intent intent = new Intent(context, DistrictListActivity.class);
        // These keys carry the fragment's extra names. createFragment reads both back under
        // the same keys.
        intent.putExtra(DistrictListFragment.EXTRA_DISTRICTS,
                districtsList);
        intent.putExtra(DistrictListFragment.EXTRA_IS_CACHED_DATA,
                hasCachedData);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate, the same order the district base class uses for its own
        // container lookup. The second argument is passed as null.
        BackgroundUtil.applyBackground(findViewById(R.id.fragmentContainer), null);
    }

    @Override
    protected Fragment createFragment() {
        // The cast assumes the extra was written by createIntent. An intent without it yields
        // null, which is handed to the fragment unchanged.
        ArrayList<District> districts = (ArrayList<District>) getIntent()
                .getSerializableExtra(DistrictListFragment.EXTRA_DISTRICTS);

        // A missing cached-data flag reads as false.
        return DistrictListFragment.newInstance(districts, getIntent()
                .getBooleanExtra(DistrictListFragment.EXTRA_IS_CACHED_DATA, false));
    }

}
