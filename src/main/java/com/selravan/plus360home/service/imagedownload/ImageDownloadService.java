/*
 * Runs as an intent service that fetches student photos into the app cache, one per id in the
 * starting intent, and sends a local broadcast for each photo it gets. onCreate registers a local
 * receiver for the logout action, and that receiver only sets a volatile flag. onHandleIntent
 * checks the flag after each id, so a logout stops the loop between downloads, not during one. An
 * authentication failure ends the whole run. onDestroy unregisters the receiver, so the
 * registration made in onCreate must come first.
 */
package com.selravan.plus360home.service.imagedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.selravan.plus360home.InjectingIntentService;
import com.selravan.plus360home.exceptions.AuthenticationException;
import com.selravan.plus360home.facades.StudentFacade;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.session.LogoutBroadcastReceiver;

/**
 * Simple service to download a set of images, given a list of student ids.  Break control if a message from
 * LogoutBroadcastReceiver is received.
 * <p/>
 * Sends out a broadcast message, {@link ImageDownloadService#ACTION_IMAGE_DOWNLOAD_COMPLETE}, upon successfully
 * downloading each image.
 */
public class ImageDownloadService extends InjectingIntentService {

    public static final String EXTRA_STUDENT_IDS = "studentIds";
    public static final String ACTION_IMAGE_DOWNLOAD_COMPLETE = "com.selravan.plus360home.service.imagedownload.ImageDownloadService.ACTION_IMAGE_DOWNLOAD_COMPLETE";

    private static final String TAG = "ImageDownloadService";

    /**
     * The logout receiver writes this flag and the download loop reads it on the service's worker
     * thread, so volatile makes sure the loop sees the update.
     */
    private volatile boolean haltMessageReceived = false;
    private LocalBroadcastManager localBroadcastManager;

    @Inject
    private UserPreferenceFacade userPreferenceFacade;

    @Inject
    private StudentFacade studentFacade;

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            haltMessageReceived = true;
        }
    };

    public ImageDownloadService() {
        super("ImageDownloadService");
    }

    /**
     * Stores the ids under the same extra key that onHandleIntent reads back.
     */
    public static Intent createIntent(Context context, String[] studentIds) {
        Intent intent = new Intent(context, ImageDownloadService.class);
        intent.putExtra(EXTRA_STUDENT_IDS, studentIds);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only now is the service attached to a context that LocalBroadcastManager can use.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(logoutReceiver, new IntentFilter(LogoutBroadcastReceiver.ACTION_LOGOUT));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is reset for each intent because queued intents are handled one after another by
        // the same instance; without the reset, a logout that stopped one run would also stop
        // every later one.
        haltMessageReceived = false;
        String[] studentIds = intent.getStringArrayExtra(EXTRA_STUDENT_IDS);
        try {
            for (String studentId : studentIds) {
                // A null result counts as no image and sends no broadcast, so listeners hear once
                // per photo returned: three ids with one missing photo give two broadcasts.
                if (studentFacade.getStudentPhoto(studentId, "L", getCacheDir()) != null) {
                    sendImageDownloadBroadcast();
                }
                // If a logout message was received, break out of the loop
                if (haltMessageReceived) {
                    return;
                }
            }
        } catch (AuthenticationException e) {
            Log.i(TAG, "Auth token expired, aborting download.");
        }
    }

    private void sendImageDownloadBroadcast() {
        localBroadcastManager.sendBroadcast(new Intent(ACTION_IMAGE_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }
}
