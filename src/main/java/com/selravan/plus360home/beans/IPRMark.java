/*
 * Read-only mark on a course: its type, its value and a code, all kept as strings.
 */
package com.selravan.plus360home.beans;

public class IPRMark {
    private String type;
    private String value;
    private String code;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
