package com.selravan.plus360home.exceptions;

/**
 * Checked exception with no members of its own; callers tell it apart only by its type.
 */
public class HACOfflineException extends Exception {

}
