/*
 * Signs a request: convertRequestToString joins its method, URL, Content-Type and Date into one
 * string, and createSignature computes a keyed MAC of that string with a string key and returns it
 * in Base64.
 */
package com.selravan.plus360home.utils;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit.client.Request;

public class HmacUtil {

    private static final String TAG = "HmacUtil";
    private static final String MAC_ALGORITHM = "HMAC-SHA512";
    private static final String DATE_HEADER_NAME = "Date";
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";

    private HmacUtil() {

    }

    public static String convertRequestToString(Request request) {
        // The method is upper-cased and the parts are joined with no separator, so a verifier must
        // rebuild exactly this order: method, URL, Content-Type, Date.
        String method = request.getMethod().toUpperCase();
        String requestUrl = request.getUrl();
        String contentType = RequestUtil.getHeaderValue(request.getHeaders(),
                CONTENT_TYPE_HEADER_NAME);
        String dateHeader = RequestUtil.getHeaderValue(request.getHeaders(), DATE_HEADER_NAME);

        // A missing Content-Type, as on a request without a body, adds nothing, while a missing
        // Date is rejected because the signature depends on it.
        if (contentType == null) {
            contentType = "";
        }
        if (dateHeader == null) {
            throw new IllegalArgumentException("Missing required header: " + DATE_HEADER_NAME);
        }

        return method + requestUrl + contentType + dateHeader;
    }

    public static String createSignature(String stringToHash, String key) {
        Mac mac;
        try {
            mac = Mac.getInstance(MAC_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            String message = "Unsupported MAC algorithm: " + MAC_ALGORITHM;
            Log.wtf(TAG, message, e);
            throw new RuntimeException(message, e);
        }

        // The key bytes come from StringUtil.toBytes and are tagged with the Mac's own algorithm
        // name so init accepts them.
        SecretKeySpec keySpec = new SecretKeySpec(StringUtil.toBytes(key), mac.getAlgorithm());
        try {
            mac.init(keySpec);
        } catch (InvalidKeyException e) {
            String message = "Invalid key for encryption algorithm: " + mac.getAlgorithm();
            Log.wtf(TAG, message, e);
            throw new RuntimeException(message, e);
        }

        byte[] hash = mac.doFinal(StringUtil.toBytes(stringToHash));
        return StringUtil.toBase64(hash);
    }
}
