/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A finished request: its result (the body text, or the downloaded file), status and headers. */
public class ResponseInfo<T> {

	public final T result;
	public final int statusCode;
	private final List<Header> headers = new ArrayList<Header>();

	ResponseInfo(T result, int statusCode, Map<String, List<String>> headerFields) {
		this.result = result;
		this.statusCode = statusCode;
		for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
			if (entry.getKey() != null) {
				for (String value : entry.getValue()) {
					headers.add(new BasicHeader(entry.getKey(), value));
				}
			}
		}
	}

	/** The headers with this name (any case), e.g. getHeaders("Authorization"). */
	public Header[] getHeaders(String name) {
		List<Header> list = new ArrayList<Header>();
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase(name)) {
				list.add(header);
			}
		}
		return list.toArray(new Header[list.size()]);
	}
}
