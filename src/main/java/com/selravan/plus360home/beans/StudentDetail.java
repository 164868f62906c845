/*
 * Groups the security resource and news entry lists, parsed by Gson from the security and news
 * keys, together with an unread notification count.
 */
package com.selravan.plus360home.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StudentDetail {
    /**
     * Both lists start empty, so a new instance returns empty lists rather than null. The getters
     * return the live lists, so changes made through them change this object.
     */
    @SerializedName("security")
    private List<SecurityResource> securityResources = new ArrayList<>();
    @SerializedName("news")
    private List<NewsEntry> newsEntries = new ArrayList<>();
    /**
     * There is no annotation, so the JSON key must be unreadNotifications. A missing key leaves
     * the count at 0.
     */
    private int unreadNotifications;

    public List<NewsEntry> getNewsEntries() {
        return newsEntries;
    }

    public void setNewsEntries(List<NewsEntry> newsEntries) {
        this.newsEntries = newsEntries;
    }

    public List<SecurityResource> getSecurityResources() {
        return securityResources;
    }

    public void setSecurityResources(List<SecurityResource> securityResources) {
        this.securityResources = securityResources;
    }

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setUnreadNotifications(int unreadNotifications) {
        this.unreadNotifications = unreadNotifications;
    }
}
