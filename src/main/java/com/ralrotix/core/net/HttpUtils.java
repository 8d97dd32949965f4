/*
 * Runs blocking HttpURLConnection requests on a shared cached thread pool and reports each outcome
 * through a ResponseCall built from the caller's Context and HttpCallbackListener. Callers reach
 * it through a lazily created singleton, and the short httpPost and httpGet overloads delegate
 * with null headers. The full httpPost and httpGet build the parameter string on the calling
 * thread and then queue the network work. On the pool thread, the connection gets its timeouts and
 * headers, the request is sent, and the body is read only on success. httpPostJson writes a
 * caller-supplied string unchanged. Failures become SdkException, with codes that differ by method
 * and by exception type.
 */
package com.ralrotix.core.net;

import android.content.Context;
import android.net.Uri;

import com.ralrotix.core.utils.LogUtils;
import com.ralrotix.core.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtils {

	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private volatile static HttpUtils instance;
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds. A request can wait
	 * up to 30 s to connect and up to 30 s for each read.
	 */
	private static final int TIMEOUT = 30000;
	/**
	 * Shared by all requests. A cached pool starts a new thread whenever none is idle, so requests
	 * run concurrently and finish in no guaranteed order.
	 */
	static ExecutorService threadPool = Executors.newCachedThreadPool();

	public static HttpUtils getInstance() {

		// The unlocked first check keeps the common path free of locking. The second check inside
		// the lock stops two threads that both saw null from each creating an instance.
		if (instance == null) {

			synchronized (HttpUtils.class) {

				if(instance == null) {

					instance = new HttpUtils();

				}
			}
		}
		return instance;
	}

	private HttpUtils(){
	}

	/**
	 * Delegating with null headers makes the full overload skip setting request properties.
	 */
	public void httpPost(final Context context,final String urlString,
			final Map<String, Object> params,
			final HttpCallbackListener listener) {
		httpPost(context, urlString, params, null, listener);
	}

	public void httpGet(final Context context, final String urlString,
			Map<String,Object> param,final HttpCallbackListener listener) {
		httpGet(context, urlString, param,  null, listener);
	}

	public void httpPostJson(final Context context,final String urlString,
							 final String params,final Map<String,Object> header,
							 final HttpCallbackListener listener){

		// No encoding is done. The string is logged and later written exactly as given, and no
		// Content-Type is set here, so the caller supplies any needed one in header.
		LogUtils.d("final params string：" + params);
		// From URL parsing to reading the body, everything runs on a pool thread, so this method
		// returns before any network work starts.
		threadPool.execute(new Runnable() {

			@Override
			public void run() {

				HttpURLConnection httpUrlConnection = null;
				PrintWriter writer = null;
				try {


					URL url = new URL(urlString);

					if("https".equalsIgnoreCase(url.getProtocol())) {

						HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();

						// HTTPS requests use SSLSocketFactoryCompat together with the strict
						// hostname verifier, so the server certificate must match the URL's host.
						httpsConn.setSSLSocketFactory(new SSLSocketFactoryCompat());
						httpsConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
						httpsConn.setConnectTimeout(TIMEOUT);
						httpsConn.setReadTimeout(TIMEOUT);
						httpsConn.setDoOutput(true);

						httpUrlConnection = httpsConn;

					}else{
						httpUrlConnection = (HttpURLConnection) url.openConnection();
						httpUrlConnection.setConnectTimeout(TIMEOUT);
						httpUrlConnection.setReadTimeout(TIMEOUT);
						httpUrlConnection.setDoInput(true);
						httpUrlConnection.setDoOutput(true);
					}

					httpUrlConnection.setRequestMethod("POST");
					// Headers are set before getOutputStream opens the connection; URLConnection
					// rejects request properties once it is connected.
					if(header!=null) {
						for (String key : header.keySet()) {
							httpUrlConnection.setRequestProperty(key, String.valueOf(header.get(key)));
						}
					}

					// Writing through getOutputStream sends the request body. PrintWriter encodes
					// it with the default charset.
					writer = new PrintWriter(httpUrlConnection.getOutputStream());
					writer.write(params);
					writer.flush();
					writer.close();

					LogUtils.d( "start .. .. .. .. .. .. .. .. .. ..");
					LogUtils.d( "request url: " + url);
					LogUtils.d( "request httpUrlConnection: " + httpUrlConnection);
					// This first getResponseCode call completes the exchange. Later calls return
					// the same status without sending again.
					LogUtils.d( "request code: " + httpUrlConnection.getResponseCode());


					// A status of 200 or 0 counts as success. Any other status, for example 500,
					// goes to doFail with that status as the code and the URL in the message.
					if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || httpUrlConnection.getResponseCode() == 0) {

                        InputStream inputStream = httpUrlConnection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        String line = "";
                        StringBuilder response = new StringBuilder();
                        // readLine strips line terminators, so a body of "{\n}" reaches the
                        // listener as "{}".
                        while((line=br.readLine())!=null){
                            response.append(line);
                        }
                        br.close();
                        inputStream.close();

	                    new ResponseCall<Map<String, Object>>(context,
	                            listener).doSuccess(response.toString());

					} else {

						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
                                httpUrlConnection.getResponseCode(),
								"Request url failed:" + urlString));
					}

				} catch (Throwable e) {
					// Any Throwable raised inside the try is reported with one code and the
					// localized network-error text, and only when a listener exists.
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								10407,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}
				} finally {
					// disconnect runs on every path, so the connection is released even after a
					// failure.
					if (httpUrlConnection != null) {

						httpUrlConnection.disconnect();

					}
				}

			}

		});
	}


	public void httpPost(final Context context,final String urlString,
			final Map<String, Object> params, final Map<String,String> header,
			final HttpCallbackListener listener) {
        StringBuilder str = new StringBuilder();
        String finalParamsStr = "";
		// marker key: encode params through RequestParamUtil instead of plain key=value pairs
		if(params != null && params.containsKey("booleanBest64")){
			// The marker is removed from the caller's own map. It is never sent, and reusing the
			// same map later takes the plain encoding path.
			params.remove("booleanBest64");
            finalParamsStr = RequestParamUtil.getRequestParamString(params);
		}else{
            if (params != null) {
                // Example: {a=1, b=x y} gives "a=1&b=x%20y", in map iteration order. Keys and values
                // are URL-encoded.
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    str.append(Uri.encode(e.getKey())).append("=").append(Uri.encode(String.valueOf(e.getValue()))).append("&");
                }
                // Drops the trailing "&". With a null or empty map the body stays empty.
                if (str.length() > 0) {
                    str.deleteCharAt(str.length() - 1);
                }
                finalParamsStr = str.toString();
            }
        }

		LogUtils.d("final params string：" + finalParamsStr);
		// Encoding finishes on the caller's thread, and the result is copied into a final local so
		// the Runnable can capture it.
		final String finalParams = finalParamsStr;
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection httpUrlConnection = null;
				PrintWriter writer = null;
				try {
					URL url = new URL(urlString);

					if("https".equalsIgnoreCase(url.getProtocol())) {

						HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();

						httpsConn.setSSLSocketFactory(new SSLSocketFactoryCompat());
						httpsConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
						httpsConn.setConnectTimeout(TIMEOUT);
						httpsConn.setReadTimeout(TIMEOUT);
						httpsConn.setDoOutput(true);

						httpUrlConnection = httpsConn;

					}else{
						httpUrlConnection = (HttpURLConnection) url.openConnection();
						httpUrlConnection.setConnectTimeout(TIMEOUT);
						httpUrlConnection.setReadTimeout(TIMEOUT);
						httpUrlConnection.setDoInput(true);
						httpUrlConnection.setDoOutput(true);
					}
					httpUrlConnection.setRequestMethod("POST");
					if(header!=null) {
						for (String key : header.keySet()) {
							httpUrlConnection.setRequestProperty(key, header.get(key));
						}
					}

					writer = new PrintWriter(httpUrlConnection.getOutputStream());
					writer.write(finalParams);
					writer.flush();
					writer.close();

					LogUtils.d( "start .. .. .. .. .. .. .. .. .. ..");
					LogUtils.d( "request url: " + url);
					LogUtils.d( "request httpUrlConnection: " + httpUrlConnection);
					LogUtils.d( "request code: " + httpUrlConnection.getResponseCode());

					// Here only 200 counts as success, unlike httpPostJson.
					if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

						InputStream inputStream = httpUrlConnection.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
						String line = "";
						StringBuilder response = new StringBuilder();
						while((line=br.readLine())!=null){
                            response.append(line);
						}
						br.close();
						inputStream.close();

                        new ResponseCall<Map<String, Object>>(context,
                                listener).doSuccess(response.toString());

					} else {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
                                httpUrlConnection.getResponseCode(),
								"Request url failed:" + urlString));
					}

				} catch (MalformedURLException e) {

					// Each checked exception type gets its own code from 10404 to 10407 with the
					// same message, so a caller can tell them apart only by the code.
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								10404,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}

				} catch (IOException e) {

					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								10405,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}

				}  catch (NoSuchAlgorithmException e) {
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								10406,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}
				} catch (KeyManagementException e) {
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								10407,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}
				}finally {
					if (httpUrlConnection != null) {

						httpUrlConnection.disconnect();

					}
				}

			}
		});
	}

	public void httpGet(final Context context, final String urlString,
                        Map<String,Object> param, final Map<String,String> header,
						final HttpCallbackListener listener) {

		StringBuilder str = new StringBuilder();
		String requestParam = "";
		// Handles the marker the same way as httpPost: it is removed from the caller's map, and
		// when present RequestParamUtil builds the query.
		if(param != null && param.containsKey("booleanBest64")){
			param.remove("booleanBest64");
            requestParam = RequestParamUtil.getRequestParamString(param);
		}else{
			if (param != null) {
				for (Map.Entry<String, Object> e : param.entrySet()) {
					str.append(Uri.encode(e.getKey())).append("=").append(Uri.encode(String.valueOf(e.getValue())))
							.append("&");
				}
				if (str.length() > 0) {
					str.deleteCharAt(str.length() - 1);
				}
                requestParam = str.toString();
			}
		}
		final String finUrlString = requestParam.isEmpty() ? urlString : urlString + (urlString.contains("?") ? "&" : "?") + requestParam;
		LogUtils.d("xxxxxxxxxxxxxx url : " + finUrlString);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection httpUrlConnection = null;
				try {
					URL url = new URL(finUrlString);
					if("https".equalsIgnoreCase(url.getProtocol())) {

						HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();

						httpsConn.setSSLSocketFactory(new SSLSocketFactoryCompat());
						httpsConn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
						httpsConn.setRequestMethod("GET");
						httpsConn.setConnectTimeout(TIMEOUT);
						httpsConn.setReadTimeout(TIMEOUT);

						httpUrlConnection = httpsConn;

					}else{
						httpUrlConnection = (HttpURLConnection) url.openConnection();
						httpUrlConnection.setRequestMethod("GET");
						httpUrlConnection.setConnectTimeout(TIMEOUT);
						httpUrlConnection.setReadTimeout(TIMEOUT);
					}
					// Set before getResponseCode, because that call opens the connection, and
					// properties set afterwards are rejected.
					if (header != null) {
						for (String key : header.keySet()) {
							httpUrlConnection.setRequestProperty(key, header.get(key));
						}
					}

					// Only 200 counts as success. Any other status fails with that status as the
					// code and the full URL, query included, in the message.
					if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = httpUrlConnection.getInputStream();
						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
						String line = "";
						StringBuilder response = new StringBuilder();
						while((line=br.readLine())!=null) {
							response.append(line);
						}
						br.close();
						inputStream.close();
                        new ResponseCall<Map<String, Object>>(context,
                                listener).doSuccess(response.toString());
					} else if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
                                httpUrlConnection.getResponseCode(),
								"response err url:" + finUrlString));
					}
				} catch (MalformedURLException e) {
					// Unlike httpPost, all four exception types here report the same code, 404, so
					// the code does not show whether the URL, I/O or TLS setup failed.
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								404,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));

					}
				} catch (IOException e) {
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								404,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}
				}  catch (NoSuchAlgorithmException e) {
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								404,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}
				} catch (KeyManagementException e) {
					if (listener != null) {
						new ResponseCall<Map<String, Object>>(context,
								listener).doFail(new SdkException(
								404,
								ResourceUtils.getString(context,
										"R.string.CP_Public_NetWorkError")));
					}
				}finally {
					if (httpUrlConnection != null) {
						httpUrlConnection.disconnect();
					}
				}
			}
		});
	}

}
