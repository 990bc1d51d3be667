/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Request headers and body parameters. The body is form-urlencoded, or multipart/form-data when a
 * File is among the parameters; for GET the parameters go to the query string instead.
 */
public class RequestParams {

	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** A text parameter; null is sent as an empty value. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value == null ? "" : value });
	}

	/** A file, sent as a multipart part. */
	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	void applyHeaders(HttpURLConnection conn) {
		for (String[] header : headers) {
			conn.addRequestProperty(header[0], header[1]);
		}
	}

	/** The text parameters as a=1&b=2 (UTF-8). */
	String formEncoded() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] param : bodyParams) {
			if (param[1] instanceof String) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode((String) param[0], "UTF-8"))
						.append('=').append(URLEncoder.encode((String) param[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** Sets the content type on the connection and writes the body. */
	void writeBody(HttpURLConnection conn) throws IOException {
		boolean multipart = false;
		for (Object[] param : bodyParams) {
			multipart |= param[1] instanceof File;
		}
		conn.setDoOutput(true);
		if (!multipart) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(formEncoded().getBytes("UTF-8"));
			out.close();
			return;
		}
		String boundary = "----xutils" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Object[] param : bodyParams) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"";
			if (param[1] instanceof File) {
				File file = (File) param[1];
				out.write((head + "; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
			} else {
				out.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + param[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
