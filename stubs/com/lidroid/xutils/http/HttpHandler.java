/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): one request running on a background thread over
 * java.net.HttpURLConnection. Its callback runs on the main thread; after cancel() none does.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HttpHandler<T> implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(HttpMethod method, String url, RequestParams params, String target,
			boolean autoResume, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Downloads to one target run one at a time; each writes target.tmp and then moves it over
	 * the target, so a reader sees a whole file.
	 */
	@Override
	public void run() {
		synchronized (target == null ? this : target.intern()) {
			request();
		}
	}

	@SuppressWarnings("unchecked")
	private void request() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			// Downloads are written to target.tmp and resumed from its length, unlike xUtils,
			// which writes to and resumes from the target file itself.
			File file = target == null ? null : new File(target + ".tmp");
			if (autoResume && file != null && file.length() > 0) {
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
			}
			if (method == HttpMethod.POST && params != null) {
				byte[] body = params.toFormBody().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			final Object result;
			if (file == null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(in, bytes, -1, 0);
				result = bytes.toString("UTF-8");
			} else {
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				long done = append ? file.length() : 0;
				long length = conn.getContentLengthLong();
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				OutputStream out = new FileOutputStream(file, append);
				try {
					copy(in, out, length < 0 ? -1 : done + length, done);
				} finally {
					out.close();
				}
				result = Files.move(file.toPath(), new File(target).toPath(),
						StandardCopyOption.REPLACE_EXISTING).toFile();
			}
			in.close();
			if (!cancelled) {
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>((T) result));
					}
				});
			}
		} catch (final Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(e.toString(), e);
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void copy(InputStream in, OutputStream out, final long total, long done)
			throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			out.write(buf, 0, n);
			done += n;
			if (target != null) {
				final long current = done;
				// onLoading is posted for every buffer read, unlike xUtils, which spaces these
				// calls by the callback's rate (one second by default).
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, current, false);
					}
				});
			}
		}
	}

	private void post(final Runnable r) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
