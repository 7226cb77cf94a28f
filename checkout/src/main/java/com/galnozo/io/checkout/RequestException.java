package com.galnozo.io.checkout;

/**
 * A request that the proxy refuses before it reaches the server, such as one over the size limit.
 */
public class RequestException extends Exception {

	public RequestException(String message) {
		super(message);
	}
}
