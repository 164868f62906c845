/*
 * Read-only news item with a date, a title and the item text, all strings with no setters.
 */
package com.selravan.plus360home.beans;

public class NewsEntry {
    private String date;
    private String title;
    private String item;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getItem() {
        return item;
    }
}
