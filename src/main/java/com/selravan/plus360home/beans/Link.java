/*
 * Read-only link: a description to show and the URL string it points to.
 */
package com.selravan.plus360home.beans;

public class Link {
    private String description;
    private String url;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
