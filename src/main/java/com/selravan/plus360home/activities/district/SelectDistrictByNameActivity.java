/*
 * District screen that hosts a new SelectDistrictByNameFragment and inherits the shared padding
 * reset and select-district broadcast registration.
 */
package com.selravan.plus360home.activities.district;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.fragments.district.SelectDistrictByNameFragment;

public class SelectDistrictByNameActivity extends AbstractDistrictActivity {

    @Override
    protected Fragment createFragment() {
        return new SelectDistrictByNameFragment();
    }

}
