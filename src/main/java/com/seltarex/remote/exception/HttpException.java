/*
 * Carries the HTTP status code and raw response body of a failed request, and puts the status in
 * the message.
 */
package com.seltarex.remote.exception;

public class HttpException extends Exception {

	private final int status;

	private final byte[] body;

	public HttpException(int status, byte[] body) {
		super("HTTP status " + status);
		this.status = status;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public byte[] getBody() {
		return body;
	}
}
