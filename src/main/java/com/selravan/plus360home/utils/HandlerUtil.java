/*
 * Ends a handler's looper with quitSafely, which lets messages already due run before the loop
 * stops.
 */
package com.selravan.plus360home.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    public static void stopLooperSafely(Handler handler) {
        handler.getLooper().quitSafely();
    }

    private static class LooperTerminatingRunnable implements Runnable {

        @Override
        public void run() {
            Looper.myLooper().quit();
        }
    }
}
