/*
 * Reads this app's installed package info to give its version name and a hash of the version name
 * joined with the version code. Both use one lookup that turns a missing package into an unchecked
 * exception.
 */
package com.selravan.plus360home.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Changes whenever the installed version changes, so a stored push token can be renewed.
     */
    public static String getVersionHash(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The name and code are joined as text, so for example "2.1" and code 21 hash "2.121"; a
        // change to either one changes the input.
        return HashUtil.hash(info.versionName + info.getLongVersionCode());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, because the lookup is for this app's own package name.
            throw new RuntimeException(e);
        }
    }
}
