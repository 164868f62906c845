package com.selravan.plus360home.exceptions;

/**
 * Unchecked, so it passes through methods that declare no checked exception.
 */
public class AuthenticationException extends RuntimeException {

	public AuthenticationException() {
		super();
	}

}
