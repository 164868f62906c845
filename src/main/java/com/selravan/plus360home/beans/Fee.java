/*
 * Read-only fee with a description, a date kept as text and an amount held as a float; there are
 * no setters.
 */
package com.selravan.plus360home.beans;

public class Fee {
    private String description;
    private String date;
    private float amount;

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public float getAmount() {
        return amount;
    }
}
