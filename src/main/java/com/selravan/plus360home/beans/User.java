/*
 * Signed-in account: user name and type, access token and its expiry value, online status, server
 * version and build texts, and the students on the account. Every field is read-only here.
 */
package com.selravan.plus360home.beans;

import java.util.ArrayList;
import java.util.List;

public class User {
    private String userName;
    private String userType;
    /**
     * Held as a plain string with no setter, for the lifetime of this object.
     */
    private String accessToken;
    private int authTokenExpirationInMinutes;
    private String hacOnlineStatus;
    private String espVersion;
    private String buildNumber;
    /**
     * Starts empty rather than null and is changed only in place.
     */
    private List<Student> students = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAuthTokenExpirationInMinutes() {
        return authTokenExpirationInMinutes;
    }

    public String getHacOnlineStatus() {
        return hacOnlineStatus;
    }

    public String getEspVersion() {
        return espVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public List<Student> getStudents() {
        return students;
    }
}
