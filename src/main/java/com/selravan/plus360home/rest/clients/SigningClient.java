/*
 * Wraps another Retrofit client and adds an Authorization header of the form "HMAC <signature>" to
 * each request before passing it on. HmacUtil turns the request into a string and signs it with
 * the shared secret given at construction. The request carrying the new header goes to the wrapped
 * client, and its response is returned unchanged.
 */
package com.selravan.plus360home.rest.clients;

import com.selravan.plus360home.utils.HmacUtil;
import com.selravan.plus360home.utils.RequestUtil;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

public class SigningClient
    implements Client
{
    private static final String AUTHORIZATION_HEADER_NAME =
        "Authorization";
    private static final String AUTHORIZATION_HEADER_VALUE_TEMPLATE =
        "HMAC %s";

    private Client client;
    private String sharedSecret;

    public SigningClient(Client client, String sharedSecret)
    {
        this.client = client;
        this.sharedSecret = sharedSecret;
    }

    @Override
    public Response execute(Request request)
        throws IOException
    {
        String authHeaderValue = String.format(
            AUTHORIZATION_HEADER_VALUE_TEMPLATE,
            HmacUtil.createSignature(
                HmacUtil.convertRequestToString(request),
                this.sharedSecret
            )
        );
        // The signature is computed from the request as it was before this header was added, so
        // the Authorization header itself is not part of the signed string.
        request = RequestUtil.createRequestWithNewHeader(request, new Header(AUTHORIZATION_HEADER_NAME, authHeaderValue));
        return client.execute(request);
    }
}
