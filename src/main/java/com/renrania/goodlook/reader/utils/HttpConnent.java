/*
 * Wraps HttpURLConnection for GET and form POST with 15-second connect and read timeouts. Both
 * paths share addToken and readBody and disconnect in finally whatever the outcome. post builds
 * its request through openPost and can also keep the answer's token header.
 */
package com.renrania.goodlook.reader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renrania.reader.codelib.comm.MyReaderPreference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * http请求工具类
 * <p>
 * Every method answers the response body as a UTF-8 string, or "NO" when the request fails
 * (no connection, a status other than 200, or an I/O error), as the threads check it.
 * Requests made with a Context carry the stored login "token" as a header; the login requests
 * (doHttpPostLogindFirst) store the "token" header the server answers with.
 */
public class HttpConnent {

	private static final int TIME_OUT = 15 * 1000;

	/**
	 * 表单方式post, 带上本地保存的token
	 */
	public static String doHttpPost(String url, Context context, List<NameValuePair> params) {
		return post(url, context, params, false);
	}

	/**
	 * 登录、注册时的post: 服务器返回的token保存下来, 之后的请求都带上它
	 */
	public static String doHttpPostLogindFirst(String url, Context context, List<NameValuePair> params) {
		return post(url, context, params, true);
	}

	/**
	 * get请求. lastModified为本地缓存的时间, content为缓存的内容: 服务器答复未修改(304)时返回content
	 */
	public static String doHttpGet(Context context, String url, long lastModified, String content) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			addToken(conn, context);
			// A conditional GET is sent only when there is cached content to fall back on.
			if (lastModified > 0 && content != null) {
				conn.setIfModifiedSince(lastModified);
			}
			// getResponseCode sends the request; a failed connection throws and ends as "NO" in
			// the catch.
			int code = conn.getResponseCode();
			// A 304 without cached content falls through and, not being 200, gives "NO".
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED && content != null) {
				return content;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return "NO";
			}
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "NO";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 简单的get请求
	 */
	public static String doHttpGet(String url) {
		// With no Context there is no token header, and with no cached content there is no 304
		// handling.
		return doHttpGet(null, url, 0, null);
	}

	private static String post(String url, Context context, List<NameValuePair> params, boolean keepToken) {
		HttpURLConnection conn = null;
		try {
			conn = openPost(url, context, params);
			// Any status other than 200 gives "NO", and the token header is then not kept.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "NO";
			}
			String token = conn.getHeaderField("token");
			// An empty or missing header leaves the stored token as it was.
			if (keepToken && !TextUtils.isEmpty(token)) {
				new MyReaderPreference(context).write("token", token);
			}
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "NO";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openPost(String url, Context context, List<NameValuePair> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		addToken(conn, context);
		// key1=value1&key2=value2, each part URL-encoded in UTF-8
		StringBuilder body = new StringBuilder();
		// Null params send an empty body.
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				body.append('=');
				// A null value is sent as an empty one; "a b&c" is encoded as "a+b%26c".
				body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		byte[] data = body.toString().getBytes("UTF-8");
		// The length is known before writing, so the body is sent without chunked encoding.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.flush();
		out.close();
		// The request is now sent; the caller reads the status and body from the returned
		// connection.
		return conn;
	}

	private static void addToken(HttpURLConnection conn, Context context) {
		if (context != null) {
			String token = new MyReaderPreference(context).readString("token", "");
			if (!TextUtils.isEmpty(token)) {
				conn.setRequestProperty("token", token);
			}
		}
	}

	/**
	 * Decoding only after all bytes are in keeps whole any multi-byte character that is split
	 * across two 4096-byte reads.
	 */
	private static String readBody(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
