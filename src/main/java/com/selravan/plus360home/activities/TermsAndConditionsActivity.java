package com.selravan.plus360home.activities;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.fragments.TermsAndConditionsFragment;

/**
 * This activity shows the terms and conditions.
 */
public class TermsAndConditionsActivity extends AbstractHomeActivity {

	/**
	 * Each call creates a new fragment, with no arguments passed.
	 */
	@Override
	protected Fragment createFragment() {
		return new TermsAndConditionsFragment();
	}
}
