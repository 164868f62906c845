/*
 * Formats a token into an OAuth authorization header value.
 */
package com.selravan.plus360home.utils;

public class TokenUtil {
    private static final String OAUTH_FORMAT = "OAuth %s";

    private TokenUtil() {
    }

    public static String createOAuthHeader(String token) {
        return String.format(OAUTH_FORMAT, token);
    }
}
