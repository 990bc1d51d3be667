/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.http.client;

/** Holds the request methods HttpUtils.send accepts. */
public class HttpRequest {

	/**
	 * Only GET and POST, unlike xUtils, whose HttpMethod also has PUT, DELETE, HEAD and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
