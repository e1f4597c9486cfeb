/*
 * Runs an HTTP GET on a new thread per call and hands the outcome to listeners on the main thread.
 * The background thread reads the body or turns an IOException into its text, then posts one
 * runnable to a main-looper Handler, which calls success when there is no error message and
 * otherwise the error listener, if one was given.
 */
package com.zenbefen.android.community.util;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.base.utils.DDStreamUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求: 在后台线程请求, 在主线程回调
 */
public class DataRequestUtil {

	public interface SuccessResponseListener {
		void successResponse(String response);
	}

	public interface ErrorResponseListener {
		void errorResponse(String error);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * error可以为null
	 */
	public void request(final String url, final SuccessResponseListener success, final ErrorResponseListener error) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				String failure = null;
				try {
					response = get(url);
				} catch (IOException e) {
					// The error listener receives the exception's toString, such as the
					// IOException carrying "HTTP 404".
					failure = String.valueOf(e);
				}
				final String body = response;
				final String message = failure;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (message == null) {
							success.successResponse(body);
						} else if (error != null) {
							error.errorResponse(message);
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			// Integer division buckets the status: 204 gives 2 and the body is read, 404 gives 4
			// and fails.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code);
			return DDStreamUtil.readStream(connection.getInputStream());
		} finally {
			// Runs after reading or failing, so the connection is released either way.
			connection.disconnect();
		}
	}
}
