/*
 * Helpers for files on shared storage: checking the storage state, finding a viewer app for a file
 * from its extension's MIME type, and copying streams into files. downloadFile and moveFile both
 * pass their bytes through writeFile, which closes the input stream it is given, so callers must
 * not reuse that stream afterwards. Download failures become exceptions chosen by HTTP status, so
 * callers can tell an authentication problem from a missing file.
 */
package com.selravan.plus360home.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.selravan.plus360home.exceptions.AuthenticationException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class FileUtil {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileSupported(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type comes from getMimeType and may be null for an unknown extension, leaving the
        // intent with a data URI but no type.
        intent.setDataAndType(Uri.fromFile(file), FileUtil.getMimeType(file));
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo.size() > 0;
    }

    public static File getAttachmentDirectory() {
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        
        return downloadsDir;
    }

    public static String getMimeType(File file) {
        // The extension is read from the URI string, so "/sdcard/report.pdf" yields "pdf" for the
        // MIME lookup.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString());
        if (extension == null) return null;

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static void writeFile(File file, InputStream in) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(in);
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read may fill only part of the buffer, so only the first count bytes are written,
            // and -1 marks the end of the stream.
            byte[] data = new byte[4096];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignored
            }

            // The output stream is null when the file could not be opened
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    // ignored
                }
            }
        }
    }

    public static String downloadFile(String url, Headers headers, File outputFile)
            throws IOException {
        // execute blocks the calling thread until the response arrives, so this must not run on
        // Android's main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url)
                .headers(headers)
                .build();

        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            FileUtil.writeFile(outputFile, response.body().byteStream());
            // The body is fully consumed and closed by writeFile; the returned Content-Type is
            // null if the server sent none.
            return response.header("Content-Type");
        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_PRECON_FAILED) {
            response.body().close();
            throw new AuthenticationException();
        } else {
            response.body().close();
            throw new FileNotFoundException();
        }
    }

    /**
     * An existing dest is deleted first, and src is deleted only after writeFile returns, so a
     * failed copy leaves src in place.
     */
    public static void moveFile(File src, File dest) throws IOException {
        if (dest.exists()) {
            dest.delete();
        }

        FileInputStream in = new FileInputStream(src);
        FileUtil.writeFile(dest, in);
        src.delete();
    }

    public static String getStudentPhotoFilename(String districtId, String studentId) {
        return HashUtil.hash(districtId + studentId);
    }
}
