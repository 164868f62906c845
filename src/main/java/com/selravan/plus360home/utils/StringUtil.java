package com.selravan.plus360home.utils;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {
    private static final String CHARSET = "UTF-8";
    private static final String TAG = "StringUtil";
    private static final String TEMPLATE_BYTE_TO_HEX = "%02x";

    private StringUtil() {
    }

    /**
     * Convert the given string into a URL-encoded string that
     * is safe for use in a path.
     */
    public static String urlEncodeForPath(String value) {
        // A literal + in the input is already %2B here, so the replacement below changes only
        // encoded spaces: "a b" becomes "a%20b".
        String encodedString = urlEncodeForQueryString(value);

        // Replace the + with %20 because + can be interpreted as whitespace
        encodedString = encodedString.replaceAll("\\+", "%20");
        return encodedString;
    }

    /**
     * Convert the given string into a URL-encoded string that
     * is safe for use in a query string or a posted entity from
     * an HTML Form.
     */
    public static String urlEncodeForQueryString(String value) {
        // Null encodes to an empty string rather than the text null.
        if (value == null)
            return "";

        try {
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, "Unsupported charset: " + CHARSET);
            throw new RuntimeException(e);
        }
    }

    public static byte[] toBytes(String value) {
        try {
            return value.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, "Unsupported charset: " + CHARSET);
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();

        for (byte value : bytes) {
            // Negative bytes print unsigned, so -1 gives "ff"; always two lowercase digits per
            // byte.
            result.append(String.format(TEMPLATE_BYTE_TO_HEX, value));
        }
        return result.toString();
    }

    public static String toBase64(byte[] bytes) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static boolean isValidInteger(String value) {
        // Optional minus then digits only: "007" passes, "+5" and " 5" fail.
        return value.matches("^-?[0-9]+$");
    }

    public static boolean isValidInteger(String value, int minimum, int maximum) {
        if (!isValidInteger(value)) {
            return false;
        }

        int integerValue;
        try {
            integerValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Too many digits for an int, so outside any int range.
            return false;
        }
        if (integerValue < minimum || integerValue > maximum) {
            return false;
        }

        return true;
    }

    public static boolean hasText(String value) {
        return (value != null && value.trim().length() > 0);
    }
}
