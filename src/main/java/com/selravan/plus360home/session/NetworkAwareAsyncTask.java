/*
 * Base async task that shows a non-cancelable progress dialog while its work runs. onPreExecute
 * opens the dialog and keeps only a weak reference to it; onPostExecute and onCancelled close it
 * if it still exists. onPostExecuteError sends Retrofit errors to handleNetworkError, which shows
 * a message and, for unrecoverable errors, broadcasts a local logout that skips the server call.
 * Other runtime errors go to handleApplicationError, which rethrows them unless a subclass
 * overrides it.
 */
package com.selravan.plus360home.session;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selravan.plus360home.ErrorHandlingAsyncTask;
import com.selravan.plus360home.R;
import com.selravan.plus360home.utils.MessageUtil;
import com.selravan.plus360home.utils.NetworkErrorHelper;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

public abstract class NetworkAwareAsyncTask<Params, Progress, Result> extends
        ErrorHandlingAsyncTask<Params, Progress, Result> {

    private WeakReference<Dialog> progressDialogReference;
    private Context context;

    public NetworkAwareAsyncTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Dialog progressDialog = new Dialog(context, R.style.ProgressDialogTheme);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialogReference = new WeakReference<>(progressDialog);
    }

    @Override
    protected final void onPostExecute(Result result) {
        try {
            super.onPostExecute(result);
        } catch (Throwable e) {
            // The error is only rethrown while the progress dialog is still around
            if (progressDialogReference != null && progressDialogReference.get() != null) {
                progressDialogReference.get().dismiss();
                throw e;
            }
            // If the dialog was never created or is already gone, the throwable is dropped here
            // instead of being rethrown.
            return;
        }
        dismissProgressDialog();
    }

    @Override
    protected void onCancelled(Result result) {
        // A task cancelled when its screen stops gets no onPostExecute, so its dialog closes here.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialogReference != null && progressDialogReference.get() != null) {
            progressDialogReference.get().dismiss();
        }
    }

    @Override
    protected void onPostExecuteError(RuntimeException error) {
        if (error instanceof RetrofitError) {
            handleNetworkError(new NetworkErrorHelper((RetrofitError) error));
        } else {
            handleApplicationError(error);
        }
    }

    /**
     * The message text comes from the helper's string resource. An unrecoverable error then asks
     * LogoutBroadcastReceiver to log out without notifying the web service.
     */
    private void handleNetworkError(NetworkErrorHelper errorHelper) {
        String message = context.getString(errorHelper.getResId());
        MessageUtil.showMessage(context, message);

        if (!errorHelper.isRecoverable()) {
            Intent intent = LogoutBroadcastReceiver.createIntent(false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Subclasses override this to handle non-network errors; by default the error is thrown again.
     */
    protected void handleApplicationError(RuntimeException error) {
        throw error;
    }
}
