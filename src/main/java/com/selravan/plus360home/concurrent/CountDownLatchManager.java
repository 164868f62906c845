package com.selravan.plus360home.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Manager class for handling the usage of a CountDownLatch to send a callback once
 * the latch is at a count of 0.
 */
public class CountDownLatchManager {

    private Runnable callback;
    private CountDownLatch signal;

    public CountDownLatchManager(CountDownLatch signal, Runnable callback) {
        this.signal = signal;
        this.callback = callback;
    }

    /**
     * Returns at once. A new thread blocks until the latch reaches zero and then posts the
     * callback.
     */
    public void awaitInBackground() {
        new Thread() {
            @Override
            public void run() {
                // An interrupt ends the wait early, and the callback is still posted.
                try {
                    // Wait for latch to count down to 0
                    signal.await();
                } catch (InterruptedException e) {

                }
                // handle updating UI here with the callback
                Handler responseHandler = new Handler(Looper.getMainLooper());
                // The main looper runs the callback on the UI thread.
                responseHandler.post(callback);
            }
        }.start();
    }
}
