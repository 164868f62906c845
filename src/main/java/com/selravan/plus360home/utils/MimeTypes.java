/*
 * Holds the MIME type strings for PNG and JPEG images.
 */
package com.selravan.plus360home.utils;

public class MimeTypes {

    public static final String PNG = "image/png";
    public static final String JPEG = "image/jpeg";

    private MimeTypes() {}

}
