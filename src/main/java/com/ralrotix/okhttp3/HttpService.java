/*
 * Sends GET requests, form POSTs and raw-body POSTs through one shared OkHttpClient and reports
 * each outcome asynchronously to an OKCallBack. Each public method first parses the url. An
 * unparseable url goes straight to onFailed, and nothing is queued. Otherwise the method builds a
 * Request.Builder and hands it to enqueue, which adds the headers and queues the call. getInstance
 * builds the client lazily, once, so every request shares its timeouts and interceptor.
 */
package com.ralrotix.okhttp3;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttpClient (30 s timeouts, LoggingInterceptor) for OK3HttpLoader. A reply with a status
 * other than 2xx, or a transport error, goes to onFailed.
 */
public class HttpService {
    private static final int TIMEOUT = 30;
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile HttpService instance;
    private final OkHttpClient client;

    private HttpService() {
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    public static HttpService getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (HttpService.class) {
                if (instance == null) {
                    instance = new HttpService();
                }
            }
        }
        return instance;
    }

    /**
     * GET with the params as query parameters.
     */
    public void httpGet(String url, Map<String, Object> params, Map<String, String> headers, OKCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // This is reported synchronously on the caller's thread, unlike the network results,
            // which arrive on an OkHttp thread.
            callBack.onFailed(url, "bad url: " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // The value goes through string concatenation, so a null value is sent as the text
                // "null". For example, {page=2} adds ?page=2 to the url.
                urlBuilder.addQueryParameter(param.getKey(), "" + param.getValue());
            }
        }
        enqueue(url, new Request.Builder().url(urlBuilder.build()).get(), headers, callBack);
    }

    /**
     * POST of a form.
     */
    public void post(String url, Map<String, String> headers, Map<String, String> params, OKCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
        }
        postBody(url, form.build(), headers, callBack);
    }

    /**
     * POST of a raw text body with the given content type.
     */
    public void post(String url, Map<String, String> headers, String contentType, String body, OKCallBack callBack) {
        // A null body is sent as an empty string. MediaType.parse returns null for an unparseable
        // contentType, and the body then goes out with no media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body == null ? "" : body);
        postBody(url, requestBody, headers, callBack);
    }

    private void postBody(String url, RequestBody body, Map<String, String> headers, OKCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onFailed(url, "bad url: " + url);
            return;
        }
        enqueue(url, new Request.Builder().url(httpUrl).post(body), headers, callBack);
    }

    private void enqueue(final String url, Request.Builder builder, Map<String, String> headers, final OKCallBack callBack) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value for the same name, so each map entry sets
                // exactly one value.
                builder.header(header.getKey(), header.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts, connection failures and cancellations land here with only the
                // exception message, which may be null.
                callBack.onFailed(url, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status is checked, so an error reply is drained
                    // as well, although only its code and message reach onFailed.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callBack.onSuccess(url, body);
                    } else {
                        // For example, a 404 reply with the message Not Found gives "HTTP 404 Not
                        // Found".
                        callBack.onFailed(url, "HTTP " + response.code() + " " + response.message());
                    }
                } finally {
                    // Closing in finally releases the response even if reading the body or the
                    // callback throws.
                    response.close();
                }
            }
        });
    }
}
