/*
 * Decodes a photo file into a Bitmap off the main thread and shows it in an ImageView, leaving the
 * view untouched when decoding fails.
 */
package com.selravan.plus360home.concurrent;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.selravan.plus360home.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LoadStudentPhotoAsyncTask extends AsyncTask<File, Void, Bitmap> {

    private static final String TAG = "LoadStudentPhotoAsyncTask";

    /**
     * Weak so the view of a closed screen can be collected; if it is gone, the decoded bitmap is
     * discarded.
     */
    private WeakReference<ImageView> weakImageView;

    public LoadStudentPhotoAsyncTask(ImageView imageView) {
        this.weakImageView = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(File... params) {
        Bitmap decodedBitmap = null;

        try {
            File photoFile = params[0];
            decodedBitmap = BitmapUtil.loadBitmapFromFile(photoFile);
        } catch (IOException e) {
            Log.e(TAG, "Error occurred loading bitmap from file", e);
        }

        return decodedBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = weakImageView.get();

        if ((imageView != null) && (bitmap != null)) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
