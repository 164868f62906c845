/*
 * Serializable code with its description and a selected marker held as a string. The marker is the
 * only field that can change after construction.
 */
package com.selravan.plus360home.beans;

import java.io.Serializable;

public class Code implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    /**
     * A string, not a boolean; the values it takes are set by whoever writes it.
     */
    private String selected;

    /**
     * The no-argument constructor leaves all three fields null.
     */
    public Code() {
    }

    public Code(String code, String description, String selected) {
        this.code = code;
        this.description = description;
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
