/*
 * Catches a RuntimeException on the worker thread and hands it back on the main thread.
 * doInBackground stores it in a field and returns null, and onPostExecute then sends it to the
 * error hook instead of the success hook. The default error hook rethrows.
 */
package com.selravan.plus360home;

import android.os.AsyncTask;

public abstract class ErrorHandlingAsyncTask<Params, Progress, Result> extends
    AsyncTask<Params, Progress, Result> {

  private RuntimeException exception;

  @Override
  protected final Result doInBackground(Params... params) {
    try {
      return doInBackgroundAndCatchError(params);
    }
    catch (RuntimeException e) {
      exception = e;
      return null;
    }
  }

  @Override
  protected void onPostExecute(Result result) {
    if (exception != null) {
      onPostExecuteError(exception);
    }
    else {
      onPostExecuteSuccess(result);
    }
  }

  protected abstract Result doInBackgroundAndCatchError(Params... params);

  protected void onPostExecuteSuccess(Result result) {
  }

  protected void onPostExecuteError(RuntimeException exception) {
    throw exception;
  }
}
