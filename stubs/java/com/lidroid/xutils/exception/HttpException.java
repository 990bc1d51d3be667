/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.exception;

/** A failed request: a non-2xx answer (with the HTTP status) or an I/O error. */
public class HttpException extends Exception {

	public HttpException(int statusCode, String message) {
		// statusCode is dropped here; xUtils keeps it for getExceptionCode().
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
