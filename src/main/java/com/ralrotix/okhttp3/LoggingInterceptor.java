/*
 * Logs each OkHttp request's URL, connection and headers, and up to 1 MiB of the response body, at
 * error level under the tag SDKHttpClient. It logs only when that tag is enabled for DEBUG.
 */
package com.ralrotix.okhttp3;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LoggingInterceptor implements Interceptor {
	private String TAG = "SDKHttpClient";
	@Override 
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		// Checked once per call, so the request and response lines are either both logged or both
		// skipped.
		boolean loggable = Log.isLoggable(TAG, Log.DEBUG);
		
		if (loggable) {
			Log.e(TAG, String.format("发送请求 %s on %s%n%s",
					request.url(), chain.connection(), request.headers()));
		}
		
		Response response = chain.proceed(request);
		
		if (loggable) {
			// peekBody copies up to 1024*1024 bytes without consuming the real body, so the caller
			// can still read the returned response.
			ResponseBody responseBody = response.peekBody(1024*1024);
			
			Log.e(TAG,"获取结果: "+ responseBody.string());
		}
		
		return response;
	}

}
