/*
 * Read-only resource known only by its name.
 */
package com.selravan.plus360home.beans;

public class SecurityResource {
    private String name;

    public String getName() {
        return name;
    }
}
