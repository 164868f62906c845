/*
 * Turns a Retrofit error into a message resource and a flag saying whether retrying may help.
 * Errors that carry an HTTP response are checked against the authentication and fatal status sets;
 * anything else, including errors with no response at all, counts as recoverable and gets a
 * message chosen by whether the URL is a write endpoint.
 */
package com.selravan.plus360home.utils;

import com.selravan.plus360home.R;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NetworkErrorHelper {

    /**
     * URL fragments matched as substrings anywhere in the failing request's URL.
     */
    private static final Set<String> writeUrls = new HashSet<>();
    static {
        writeUrls.add("/HAC/use/alertThreshold/");
    }
    private static final Set<Integer> authStatusCodes = new HashSet<>();
    static {
        authStatusCodes.add(HttpURLConnection.HTTP_UNAUTHORIZED);
        authStatusCodes.add(HttpURLConnection.HTTP_PRECON_FAILED);
    }
    private static final Set<Integer> fatalStatusCodes = new HashSet<>();
    static {
        fatalStatusCodes.add(HttpURLConnection.HTTP_BAD_REQUEST);
        fatalStatusCodes.add(HttpURLConnection.HTTP_FORBIDDEN);
        fatalStatusCodes.add(HttpURLConnection.HTTP_INTERNAL_ERROR);
    }

    int resId;
    boolean recoverable;

    public NetworkErrorHelper(RetrofitError error) {
        Response response = error.getResponse();
        if (response != null) {
            int statusCode = response.getStatus();
            handleUnrecoverableError(error, statusCode);
        } else {
            handleRecoverableError(error);
        }
    }

    private void handleUnrecoverableError(RetrofitError error, int statusCode) {
        // 401 and 412 give the authentication message, 400, 403 and 500 give the fatal one, and
        // any other status, such as 404 or 503, falls through to the recoverable path.
        if (authStatusCodes.contains(statusCode)) {
            resId = R.string.error_authentication;
            recoverable = false;
        } else if (fatalStatusCodes.contains(statusCode)) {
            resId = R.string.error_fatal;
            recoverable = false;
        } else {
            handleRecoverableError(error);
        }
    }

    private void handleRecoverableError(RetrofitError error) {
        recoverable = true;

        if (isWriteUrl(error.getUrl())) {
            resId = R.string.error_recoverableWrite;
        } else {
            resId = R.string.error_recoverableRead;
        }
    }

    private boolean isWriteUrl(String url) {
        // A null URL counts as a read.
        if (url == null) return false;

        for (String toTest: writeUrls) {
            if (url.indexOf(toTest) != -1) {
                return true;
            }
        }
        return false;
    }

    public int getResId() {
        return resId;
    }

    public boolean isRecoverable() {
        return recoverable;
    }
}
