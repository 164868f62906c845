/*
 * Keeps the signed-in user's session and display details in a SharedPreferences store that is
 * injected by name. These details include the auth token and its lifetime, version strings, user
 * and student identity, student colours and an unread count. Each getter reads straight from that
 * store and falls back to null for strings or 0 for ints when the key is absent. Each setter hands
 * its key and value to the inherited putString or putInt helper, so all writes go through
 * PreferenceFacade.
 */
package com.selravan.plus360home.facades.preferences;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.selravan.plus360home.facades.PreferenceFacade;

/**
 * Guice creates one instance per injector, so every class that injects this facade shares the same
 * preferences reference.
 */
@Singleton
public class UserPreferenceFacade extends PreferenceFacade {

    // ---=== Constants ===---
    public static final String PREFERENCES = "sghome-user";

    /**
     * These keys name the entries in the preference file; renaming one leaves values saved under
     * the old key unreachable, and the getter then returns its default.
     */
    private static final String PREF_ESP_VERSION = "espVersion";
    private static final String PREF_BUILD_NUMBER = "buildNumber";
    private static final String PREF_AUTH_TOKEN = "authToken";
    private static final String PREF_AUTH_TOKEN_LIFETIME_IN_MINUTES = "authTokenLifetimeInMinutes";
    private static final String PREF_USER_TYPE = "userType";
    private static final String PREF_USER_NAME = "userName";
    private static final String PREF_UNREAD_NOTIFICATION_COUNT = "unreadNotificationCount";
    private static final String PREF_STUDENT_ID = "studentId";
    private static final String PREF_STUDENT_BANNER_COLOR = "studentBannerColor";
    private static final String PREF_STUDENT_TEXT_COLOR = "studentTextColor";

    // ---=== Instance State ===---
    private SharedPreferences preferences;

    // ---=== Constructors ===---
    /**
     * Constructor.
     * Expects a (shared) preferences object with the name {@link UserPreferenceFacade#PREFERENCES}
     *
     * @param preferences shared preferences
     */
    @Inject
    public UserPreferenceFacade(@Named(PREFERENCES) SharedPreferences preferences) {

        // The parent gets the same store, so its put helpers write to the file that the getters
        // here read from.
        super(preferences);

        // grab reference
        this.preferences = preferences;
    }

    // ---=== Properties ===---
    public String getAuthToken() {

        // Null means no token has been stored yet.
        return preferences.getString(PREF_AUTH_TOKEN, null);
    }

    public void setAuthToken(String authToken) {

        putString(PREF_AUTH_TOKEN, authToken);
    }

    public int getAuthTokenLifetimeInMinutes() {

        // 0 comes back both when nothing was stored and when 0 was stored, so callers cannot tell
        // the two cases apart.
        return preferences.getInt(PREF_AUTH_TOKEN_LIFETIME_IN_MINUTES, 0);
    }

    public void setAuthTokenLifetimeInMinutes(int authTokenLifetimeInMinutes) {

        putInt(PREF_AUTH_TOKEN_LIFETIME_IN_MINUTES, authTokenLifetimeInMinutes);
    }

    public String getBuildNumber() {

        return preferences.getString(PREF_BUILD_NUMBER, null);
    }

    public void setBuildNumber(String buildNumber) {

        putString(PREF_BUILD_NUMBER, buildNumber);
    }

    public String getEspVersion() {

        return preferences.getString(PREF_ESP_VERSION, null);
    }

    public void setEspVersion(String espVersion) {

        putString(PREF_ESP_VERSION, espVersion);
    }

    public String getUserType() {

        return preferences.getString(PREF_USER_TYPE, null);
    }

    public void setUserType(String userType) {

        putString(PREF_USER_TYPE, userType);
    }

    public String getUserName() {

        return preferences.getString(PREF_USER_NAME, null);
    }

    public void setUserName(String userName) {

        putString(PREF_USER_NAME, userName);
    }

    public int getUnreadNotificationCount() {

        // With no stored count this reports 0 unread notifications.
        return preferences.getInt(PREF_UNREAD_NOTIFICATION_COUNT, 0);
    }

    public void setUnreadNotificationCount(int unreadNotificationCount) {

        putInt(PREF_UNREAD_NOTIFICATION_COUNT, unreadNotificationCount);
    }

    public String getStudentId() {

        return preferences.getString(PREF_STUDENT_ID, null);
    }

    public void setStudentId(String studentId) {

        putString(PREF_STUDENT_ID, studentId);
    }

    public String getStudentBannerColor() {

        return preferences.getString(PREF_STUDENT_BANNER_COLOR, null);
    }

    public void setStudentBannerColor(String studentBannerColor) {

        putString(PREF_STUDENT_BANNER_COLOR, studentBannerColor);
    }

    public String getStudentTextColor() {

        return preferences.getString(PREF_STUDENT_TEXT_COLOR, null);
    }

    public void setStudentTextColor(String studentTextColor) {

        putString(PREF_STUDENT_TEXT_COLOR, studentTextColor);
    }
}
