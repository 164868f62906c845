package com.selravan.plus360home.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.selravan.plus360home.AbstractSingleFragmentActivity;
import com.selravan.plus360home.R;
import com.selravan.plus360home.utils.EdgeToEdgeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractHomeActivity extends
    AbstractSingleFragmentActivity {

  /**
   * Weak references let finished tasks be collected; entries are never removed, so cleared
   * references stay until the activity goes away.
   */
  private Collection<WeakReference<AsyncTask<?, ?, ?>>> registeredTasks =
      new ArrayList<WeakReference<AsyncTask<?, ?, ?>>>();

  /**
   * The resource ID of the view which will be used as a container for the
   * fragment on this activity.
   *
   * @return an Android resource ID.
   */
  @Override
  protected int getFragmentContainerId() {
    return R.id.fragmentContainer;
  }

  @Override
  protected int getActivityLayoutResourceId() {
    return R.layout.activity_fragment;
  }

  /**
   * The background color of the activity
   * @return color value
   */
  protected int getActivityBackgroundColor() {
    return getResources().getColor(R.color.defaultBannerColor);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (shouldEnableEdgeToEdge()) {
      EdgeToEdgeUtil.enableEdgeToEdge(getWindow());
      // Apply insets to the root container view so the fragment can handle
      // its own specific layout adjustments
      View contentView = findViewById(R.id.fragmentContainer);
      if (contentView != null) {
          EdgeToEdgeUtil.applySystemWindowInsets(contentView);
      }
    } else {
      getWindow().setStatusBarColor(getResources().getColor(R.color.defaultBannerColor));
      View decorView = getWindow().getDecorView();
      int flags = decorView.getSystemUiVisibility();
      // Clearing the light-status-bar flag keeps icons light against the banner color set above.
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; //-- Use light icons on the status bar
      decorView.setSystemUiVisibility(flags);
    }

    // Clear the window background
    getWindow().setBackgroundDrawable(null);
    // Set the default color for all activity backgrounds
    findViewById(R.id.fragmentContainer).setBackgroundColor(getActivityBackgroundColor());
  }

  @Override
  protected void onStop() {
    // Cancel any registered tasks that are still running
    for (WeakReference<AsyncTask<?, ?, ?>> registeredTask :
        registeredTasks) {
      AsyncTask<?, ?, ?> asyncTask = registeredTask.get();
      // Tasks are cancelled in onStop, not onDestroy, so a hidden activity gets no late results;
      // cancel(true) interrupts the worker, and onPostExecute is then skipped.
      if (asyncTask != null && !asyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
        asyncTask.cancel(true);
      }
    }
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // This must follow super.onBackPressed so the reverse animation applies to the finishing
    // activity.
    overridePendingTransition(R.anim.reverse_slide_animate_to_activity,
                              R.anim.reverse_slide_animate_from_activity);
  }

  /**
   * The weak reference keeps nothing alive; only a task still referenced elsewhere can be
   * cancelled in onStop.
   */
  protected void registerTask(AsyncTask<?, ?, ?> task) {
    WeakReference<AsyncTask<?, ?, ?>> taskReference =
        new WeakReference<AsyncTask<?, ?, ?>>(task);
    registeredTasks.add(taskReference);
  }

  /**
   * Override this method to enable edge-to-edge display for this activity.
   * When enabled, child fragments should apply system window insets to their own views
   * to handle display cutouts and system bars appropriately.
   *
   * @return true to enable edge-to-edge display, false otherwise
   */
  protected boolean shouldEnableEdgeToEdge() {
    return false;
  }
}
