/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

/**
 * HTTP requests and downloads over HttpURLConnection (which follows the JVM's proxy settings),
 * run in the background with the callbacks on the main thread.
 */
public class HttpUtils {

	/** Connect and read timeouts in ms, 15 s unless configured. */
	private int connectTimeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/** Sends the request; onSuccess gets the body as text, a non-2xx answer goes to onFailure. */
	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		// Failed requests are not retried here; by default, xUtils retries a request up to three
		// times.
		return new HttpHandler<String>(callBack, connectTimeout, soTimeout).send(method, url, params);
	}

	/** Downloads url into the file target; see HttpHandler.download for autoResume and autoRename. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return new HttpHandler<File>(callBack, connectTimeout, soTimeout).download(url, target, autoResume,
				autoRename);
	}
}
