/*
 * District screen that hosts a new SelectDistrictFragment and inherits the base class's padding
 * reset and select-district broadcast listener.
 */
package com.selravan.plus360home.activities.district;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.fragments.district.SelectDistrictFragment;

public class SelectDistrictActivity extends AbstractDistrictActivity {

    @Override
    protected Fragment createFragment() {
        return new SelectDistrictFragment();
    }

}
