/*
 * Hashes strings with MD5 into hex text through StringUtil, and checks a plain value against a
 * stored hash by hashing it again.
 */
package com.selravan.plus360home.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    private static final String TAG = "HashUtil";
    private static final String HASH_ALGORITHM = "MD5";

    public static String hash(String s) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(HASH_ALGORITHM);
            md.update(StringUtil.toBytes(s));
            return StringUtil.toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            String errorMessage = "Unsupported hash algorithm: " + HASH_ALGORITHM;
            Log.wtf(TAG, errorMessage);
            throw new RuntimeException(errorMessage, e);
        }
    }

    public static boolean compare(String hashed, String unhashed) {
        String hashedUnhashed = hash(unhashed);
        // Plain string equality, so the stored hash must use the same letter case that
        // StringUtil.toHex produces.
        return hashedUnhashed.equals(hashed);
    }
}
