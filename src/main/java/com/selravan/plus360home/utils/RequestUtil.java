/*
 * Small helpers over Retrofit request headers: a lookup by name and a copy of a request with one
 * more header.
 */
package com.selravan.plus360home.utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Request;

public class RequestUtil {

    private RequestUtil() {
    }

    public static String getHeaderValue(List<Header> headers, String name) {
        for (Header header : headers) {
            // Names are compared case-sensitively and the first match wins, so "date" does not
            // find "Date".
            if (header.getName().equals(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    public static Request createRequestWithNewHeader(Request request, Header additionalHeader) {
        // A new list is built so the original request's headers are left unchanged.
        List<Header> headers = new ArrayList<>();
        headers.addAll(request.getHeaders());
        headers.add(additionalHeader);
        return new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
    }
}
