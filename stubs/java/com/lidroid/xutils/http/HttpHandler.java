/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One running request, made by HttpUtils. The transfer runs on a background thread through
 * HttpURLConnection; the callback is called on the main thread. After cancel() only onCancelled
 * is called, once for each cancel() until the request has ended.
 */
public class HttpHandler<T> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final RequestCallBack<T> callBack;
	private final int connectTimeout;
	private final int readTimeout;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean cancelled;
	private boolean finished;

	/** For HttpUtils, which then calls send or download. */
	public HttpHandler(RequestCallBack<T> callBack, int connectTimeout, int readTimeout) {
		this.callBack = callBack;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/** Stops the request and calls onCancelled, each time, unless it has already ended. A partial download stays. */
	public void cancel() {
		synchronized (this) {
			if (finished) {
				return;
			}
			cancelled = true;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onCancelled();
			}
		});
	}

	/** Sends the request; for GET the body parameters go to the query string. The result is the body text. */
	public HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params) {
		start();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String target = url;
					if (method == HttpMethod.GET && params != null && params.formEncoded().length() > 0) {
						target += (url.contains("?") ? "&" : "?") + params.formEncoded();
					}
					conn = open(target, params);
					conn.setRequestMethod(method.name());
					if (method != HttpMethod.GET) {
						(params == null ? new RequestParams() : params).writeBody(conn);
					}
					int code = conn.getResponseCode();
					// send never calls onLoading; xUtils reports progress while reading text
					// responses and, with isUploading true, while sending a body.
					if (!failed(conn, code)) {
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						InputStream in = conn.getInputStream();
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							body.write(buffer, 0, n);
						}
						in.close();
						succeed(body.toString("UTF-8"), code, conn.getHeaderFields());
					}
				} catch (Exception e) {
					fail(new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return this;
	}

	/**
	 * Downloads url into the file target. With autoResume an existing file is continued with a
	 * "Range: bytes=N-" request (a 200 answer starts it over); with autoRename the finished file
	 * takes the name from the Content-Disposition header, in the same folder. The result is the file.
	 */
	public HttpHandler<T> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename) {
		start();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target).getAbsoluteFile();
					long start = autoResume && file.exists() ? file.length() : 0;
					conn = open(url, null);
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					if (failed(conn, code)) {
						return;
					}
					if (code != HttpURLConnection.HTTP_PARTIAL) {
						start = 0;
					}
					long length = conn.getContentLengthLong();
					long total = length < 0 ? -1 : start + length;
					long step = total > 0 ? Math.max(total / 100, 1) : 65536;
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, start > 0);
					try {
						byte[] buffer = new byte[8192];
						long current = start;
						long reported = start;
						for (int n; (n = in.read(buffer)) != -1;) {
							if (isCancelled()) {
								return;
							}
							out.write(buffer, 0, n);
							current += n;
							if (current - reported >= step) {
								reported = current;
								loading(total, current);
							}
						}
						loading(total, current);
					} finally {
						out.close();
						in.close();
					}
					String name = fileName(conn.getHeaderField("Content-Disposition"));
					if (autoRename && name != null) {
						File renamed = new File(file.getParentFile(), name);
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
					succeed(file, code, conn.getHeaderFields());
				} catch (Exception e) {
					fail(new HttpException(e), e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return this;
	}

	private HttpURLConnection open(String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		if (params != null) {
			params.applyHeaders(conn);
		}
		return conn;
	}

	/** The file name of a Content-Disposition value such as attachment; filename="a.apk", or null. */
	private static String fileName(String disposition) {
		if (disposition == null || !disposition.contains("filename=")) {
			return null;
		}
		String name = disposition.substring(disposition.indexOf("filename=") + 9).split(";")[0].trim();
		name = new File(name.replace("\"", "")).getName();
		return name.length() == 0 ? null : name;
	}

	/** Reports a non-2xx answer to onFailure; true if it was one. */
	private boolean failed(HttpURLConnection conn, int code) throws Exception {
		if (code >= 200 && code < 300) {
			return false;
		}
		String message = conn.getResponseMessage();
		fail(new HttpException(code, message), message);
		return true;
	}

	private synchronized boolean isCancelled() {
		return cancelled;
	}

	private void start() {
		post(false, new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void loading(final long total, final long current) {
		post(false, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void succeed(final Object result, final int code, final Map<String, List<String>> headers) {
		post(true, new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) result, code, headers));
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(true, new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Calls the callback on the main thread unless cancelled by then; an ending call marks the request finished. */
	private void post(final boolean ends, final Runnable call) {
		main.post(new Runnable() {
			@Override
			public void run() {
				synchronized (HttpHandler.this) {
					if (cancelled) {
						return;
					}
					finished |= ends;
				}
				call.run();
			}
		});
	}
}
