/*
 * Serializable, read-only notification with two int ids, a status, a timestamp kept as text, a
 * category, and a short and a long message.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;

public class Notification implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both ids default to 0 when they are never filled in.
     */
    private int pamId;
    private int pamuId;
    private String status;
    private String timestamp;
    private String category;
    private String shortMessage;
    private String longMessage;

    public int getPamId() {
        return pamId;
    }

    public int getPamuId() {
        return pamuId;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getCategory() {
        return category;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public String getLongMessage() {
        return longMessage;
    }
}
