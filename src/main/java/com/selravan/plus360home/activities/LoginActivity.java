package com.selravan.plus360home.activities;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selravan.plus360home.R;
import com.selravan.plus360home.fragments.LoginFragment;

public class LoginActivity extends AbstractHomeActivity {

	/**
	 * The key is prefixed with the class name, so it does not clash with extras from other
	 * components.
	 */
	public static final String EXTRA_MODE = LoginActivity.class.getName() + ".EXTRA_MODE";

	@Override
	protected int getActivityBackgroundColor() {
		return getResources().getColor(R.color.defaultBannerColor);
	}

	/**
	 *
	 * @return an intent to bring up the default {@link LoginActivity}
	 */
	public static Intent createIntent(Context callingContext) {
		// Mode 0 is the default, which is also what createFragment reads when the extra is
		// missing.
		return createIntent(callingContext, LoginFragment.MODE_DEFAULT);
	}

	/**
	 * @param callingContext
	 * @param mode           the mode in which the activity should show itself
	 * @return an intent to bring up the {@link LoginActivity} in the given mode
	 */
	public static Intent createIntent(Context callingContext, int mode) {
		Intent intent = new Intent(callingContext, LoginActivity.class);
		intent.putExtra(EXTRA_MODE, mode);
		return intent;
	}

	@Override
	protected Fragment createFragment() {
		// The mode is passed through to LoginFragment unchanged.
		int mode = getIntent().getIntExtra(EXTRA_MODE, LoginFragment.MODE_DEFAULT);
		return LoginFragment.newInstance(mode);
	}
}
