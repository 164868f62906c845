/*
 * Shows a long Toast from either a string resource or plain text; the resource form resolves the
 * text and calls the other.
 */
package com.selravan.plus360home.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    private MessageUtil() {
    }

    public static void showMessage(Context context, int stringResId) {
        showMessage(context, context.getString(stringResId));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
