package com.torsaria.referrer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts name/value pairs, form-encoded, to a web service under a base URL.
 */
public class RestWebServiceClient {

	private final String url;

	/**
	 * The method name is appended as is, so the base URL must carry any separator it needs.
	 */
	public RestWebServiceClient(String url) {
		this.url = url;
	}

	// Posts the pairs to the base URL followed by the method name; gives back the response body,
	// or null when the post fails.
	public String webPost(String methodName, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined by '&' alone, so an empty list posts an empty body.
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				// A null value makes encode throw, which ends in a null result.
				body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url + methodName).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is fixed ahead of time, so data must not change after this.
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();

			// An error status throws here, so it gives null too.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				response.write(buffer, 0, n);
			}
			in.close();
			return response.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and failure alike.
			if (connection != null) connection.disconnect();
		}
	}
}
