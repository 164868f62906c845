/*
 * Lets any object expose its date as a String, so dated items can be handled alike.
 */
package com.selravan.plus360home.beans;

public interface DatedObject {

    String getDate();

}
