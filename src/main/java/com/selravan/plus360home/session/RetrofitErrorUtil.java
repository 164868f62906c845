/*
 * Decides whether a Retrofit failure means the session is no longer valid. A 401 always counts, a
 * 500 counts only from the ping endpoint, and an error with no response, such as a network
 * failure, never counts.
 */
package com.selravan.plus360home.session;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrofitErrorUtil {

    public static boolean isAuthenticationError(RetrofitError error) {
        Response response = error.getResponse();
        if (response == null) {
            return false;
        }
        if (response.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return true;
        }

        // A 500 from the ping endpoint is also treated as an authentication error.
        String errorUrl = error.getUrl();
        return response.getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR && errorUrl.contains("/HAC/admin/ping");
    }
}
