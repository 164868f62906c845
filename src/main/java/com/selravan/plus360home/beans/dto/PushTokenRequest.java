/*
 * Request that carries a push token, the unread count, the app version and the platform name; its
 * fields have setters but no getters.
 */
package com.selravan.plus360home.beans.dto;

public class PushTokenRequest {
    private String token;
    /**
     * The unread count defaults to 0 if it is never set.
     */
    private int unreadCount;
    private String appVersion;
    private String platform;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
