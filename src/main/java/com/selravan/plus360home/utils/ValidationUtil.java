/*
 * Checks email text: null gives false, and otherwise the whole string must match the platform's
 * email pattern.
 */
package com.selravan.plus360home.utils;

import android.util.Patterns;

public class ValidationUtil {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
