/*
 * Hosts a single fragment: onCreate inflates the subclass's layout, then looks for a fragment
 * already in the container and only creates and adds one through createFragment when none is
 * found. Subclasses supply the fragment, container id and layout id.
 */
package com.selravan.plus360home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class AbstractSingleFragmentActivity<T extends Fragment>
    extends InjectingActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getActivityLayoutResourceId());

    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = retrieveFragment();
    // After the activity is recreated, the fragment manager has already restored the earlier
    // fragment, so adding another here would put a second copy in the container.
    if (fragment == null) {
      fragment = createFragment();
      fm.beginTransaction()
          .add(getFragmentContainerId(), fragment)
          .commit();
    }
  }

  @SuppressWarnings("unchecked")
  protected T retrieveFragment() {
    // Unchecked cast: whatever fragment sits in the container is assumed to be a T.
    return (T) getSupportFragmentManager()
        .findFragmentById(getFragmentContainerId());
  }

  protected abstract T createFragment();

  protected abstract int getFragmentContainerId();

  protected abstract int getActivityLayoutResourceId();
}
