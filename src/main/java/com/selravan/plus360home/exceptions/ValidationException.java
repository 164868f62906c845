package com.selravan.plus360home.exceptions;

/**
 * Unchecked, so it can be tested with instanceof on a RuntimeException.
 */
public class ValidationException extends RuntimeException {

	public ValidationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
