// Small working replacement for the xUtils 2 HttpUtils; not the original library.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends form requests over HttpURLConnection (so the JVM's proxy settings apply) on a new thread
 * and reports to the callback on the main thread.
 */
public class HttpUtils {

	private static final String BOUNDARY = "----xutils2boundary7d4a6d158c9";
	private static final int TIMEOUT = 15000;

	/**
	 * Posts the params form-encoded, or as multipart/form-data when one of them is a File. A reply
	 * with status below 300 goes to onSuccess with its body as UTF-8 text; anything else, or an
	 * I/O error, goes to onFailure.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts a new thread, unlike xUtils 2, which runs requests on a shared pool of
		// threads.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String result = request(method, url, params, callBack, main);
					main.post(new Runnable() {

						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {

						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.toString(), e), e.toString());
						}
					});
				}
			}
		}, "HttpUtils").start();
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack, Handler main) throws IOException {
		Map<String, Object> fields = params.getBodyParams();
		boolean multipart = hasFile(fields);
		final byte[] body = multipart ? multipartBody(fields) : formBody(fields);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", multipart
					? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			main.post(new Runnable() {

				@Override
				public void run() {
					// Progress is reported only once, after the whole body is written, and never
					// for the reply; xUtils 2 calls onLoading repeatedly as bytes are sent and
					// received.
					callBack.onLoading(body.length, body.length, true);
				}
			});
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static boolean hasFile(Map<String, Object> fields) {
		for (Object value : fields.values()) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	/** Null values are sent empty. */
	private static byte[] formBody(Map<String, Object> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = field.getValue();
			sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : (String) value, "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static byte[] multipartBody(Map<String, Object> fields) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
					+ field.getKey() + "\"";
			Object value = field.getValue();
			if (value instanceof File) {
				File file = (File) value;
				out.write((head + "; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(readAll(new FileInputStream(file)));
				out.write("\r\n".getBytes("UTF-8"));
			} else {
				out.write((head + "\r\n\r\n" + (value == null ? "" : value) + "\r\n")
						.getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	/** Reads the stream to its end and closes it. */
	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
