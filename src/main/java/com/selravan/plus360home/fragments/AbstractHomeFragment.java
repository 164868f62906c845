package com.selravan.plus360home.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selravan.plus360home.InjectingFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Base fragment that cancels its registered AsyncTasks whenever it stops.
 */
public abstract class AbstractHomeFragment extends InjectingFragment {

    // --
    // Members
    // --

    /**
     * A collection of all started {@link android.os.AsyncTask}s linked to this Fragment instance
     */
    private Collection<WeakReference<AsyncTask<?, ?, ?>>> registeredTasks = new ArrayList<WeakReference<AsyncTask<?, ?, ?>>>();

    // --
    // Life Cycle
    // --

    @Override
    public void onStop() {

        // Loop over registered tasks and cancel anything that's still running
        for (WeakReference<AsyncTask<?, ?, ?>> weakTaskReference : registeredTasks) {

            AsyncTask<?, ?, ?> task = weakTaskReference.get();

            // If we have an AsyncTask reference and its Status is not FINISHED then cancel the
            // current async task.
            if (task != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {

                // Passing true may interrupt the background thread. A cancelled AsyncTask does not
                // get onPostExecute, so UI code in it will not run after stop.
                task.cancel(true);
            }
        }

        // Tasks are cancelled before the superclass stop runs.
        super.onStop();
    }

    // --
    // Utility Methods
    // --

    protected void registerTask(AsyncTask<?, ?, ?> task) {

        // Only tasks passed here are cancelled in onStop.
        WeakReference<AsyncTask<?, ?, ?>> ref = new WeakReference<AsyncTask<?, ?, ?>>(task);
        registeredTasks.add(ref);
    }

    /**
     * Convenience method for hiding the soft keyboard.
     */
    protected void hideSoftKeyboard() {

        // getActivity() must be non-null, so call this only while attached.
        InputMethodManager imm =
            (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        View currentFocusedView = getActivity().getCurrentFocus();

        // Without a focused view there is no window token, so there is nothing to hide.
        if (currentFocusedView != null) {

            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Convenience method for focusing on a {@link View}.
     *
     * @param view
     */
    protected void focusOnView(View view) {

        // requestFocus() does nothing on a non-focusable view, so focusability is set first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
