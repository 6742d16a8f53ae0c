/*
 * HttpException subtype with no added state, so callers can catch it separately.
 */
package com.seltarex.remote.exception;

public class HttpNotAvailableException extends HttpException {

	public HttpNotAvailableException(int status, byte[] body) {
		super(status, body);
	}
}
