package com.selravan.plus360home.rest.clients;

import android.util.Log;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * An HTTP-client that logs all requests it processes
 * by sending those requests' details to the Android
 * logging system. The verbosity of the logging is
 * governed by whether the app is in developer mode.
 */
public class LoggingClient
    implements Client
{
    /**
     * Tag used for every log line from this client.
     */
    private static final String TAG = "LoggingClient";

    private boolean developerMode;

    private Client client;

    /**
     * A constructor for the LoggingClient.
     * @param client an underlying client to pass
     *               requests to.
     * @param developerMode whether the app is in
     *                      developer mode. If set to
     *                      true, all requests will be
     *                      logged.
     */
    public LoggingClient(Client client, boolean developerMode)
    {
        this.client = client;
        this.developerMode = developerMode;
    }

    /**
     * Executes an HTTP request. The request is passed
     * on to the underlying client. If the app is in
     * developer mode, then the request's basic details
     * (method and URL) are logged to the Android logging
     * system.
     * @param request the request to execute.
     * @return an HTTP response.
     */
    @Override
    public Response execute(Request request)
        throws IOException
    {
        // Only the method and URL are logged, never headers or body. Logging happens before the
        // call, so a request is logged even if the underlying client throws.
        if (developerMode) {
            Log.d(TAG, String.format("%s --> %s", request.getMethod(), request.getUrl()));
        }
        return client.execute(request);
    }
}
