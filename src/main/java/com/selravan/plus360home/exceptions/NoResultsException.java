/*
 * Checked exception that the facades catch to substitute null, an empty list or nothing. Its
 * constructors pass straight through to Exception's.
 */
package com.selravan.plus360home.exceptions;

public class NoResultsException extends Exception {

	public NoResultsException() {
		super();
	}

	public NoResultsException(String detailMessage) {
		super(detailMessage);
	}

	public NoResultsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoResultsException(Throwable throwable) {
		super(throwable);
	}
	
}
