/*
 * Checked exception for this application's errors. Each constructor passes its message and cause
 * unchanged to Exception.
 */
package com.zalderen.cim.exceptions;

public class CimException extends Exception {
	private static final long serialVersionUID = 1L;

	public CimException() {
		super();
	}

	public CimException(String message) {
		super(message);
	}

	public CimException(Throwable cause) {
		super(cause);
	}

	public CimException(String message, Throwable cause) {
		super(message, cause);
	}
}
