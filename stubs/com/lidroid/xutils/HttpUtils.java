/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): sends a request, or downloads to a file, on a
 * background thread and calls back on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		return start(new HttpHandler<String>(method, url, params, null, false, callBack));
	}

	public HttpHandler<File> download(HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(method, url, params, target, autoResume, callBack));
	}

	/** autoRename (a name from the server's headers) is not needed by the app's targets. */
	public HttpHandler<File> download(HttpMethod method, String url, String target,
			RequestParams params, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return download(method, url, target, params, autoResume, callBack);
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		POOL.execute(handler);
		return handler;
	}
}
