/*
 * Reads the Google advertising id without blocking the main thread, and opens a URL in whatever
 * activity handles it. The callback version reads on the calling thread when it is already off the
 * main looper; otherwise it reads in an AsyncTask and delivers the value on the main thread. The
 * reader first asks GooglePlayServicesClient and falls back to Reflection calls. Each Reflection
 * call runs as a task on one lazily created shared scheduler and is waited on with a timeout. Any
 * failure or timeout yields null.
 */
package com.ralrotix.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.ralrotix.core.plugins.google.GooglePlayServicesClient;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Util {
    private static volatile SingleThreadFutureScheduler playAdIdScheduler;
    public static void getGoogleAdId(final Context context, final OnDeviceIdsRead onDeviceIdRead) {
        // Off the main thread the blocking read runs here, so the callback also fires on the
        // caller's thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtils.d("GoogleAdId being read in the background");
            String googleAdId = getGoogleAdId(context);
            LogUtils.d("GoogleAdId read " + googleAdId);
            onDeviceIdRead.onGoogleAdIdRead(googleAdId);
        } else {
            // On the main thread the read moves to a background task, and onPostExecute hands the
            // value, which may be null, back on the main thread.
            new AsyncTask<Context, Void, String>(){
                @Override
                protected String doInBackground(Context... params) {
                    return getGoogleAdId(params[0]);
                }

                @Override
                protected void onPostExecute(String value) {
                    onDeviceIdRead.onGoogleAdIdRead(value);
                }
            }.execute(context);
        }
    }
    private static String getGoogleAdId(Context context) {
        // This limit applies to the Play services client and to fetching the info object; reading
        // the id from that object gets its own 1000 ms limit.
        long timeoutMs = 11000;
        String googleAdId = null;
        try {
            GooglePlayServicesClient.GooglePlayServicesInfo googlePlayServicesInfo = GooglePlayServicesClient.getGooglePlayServicesInfo(context, timeoutMs);
            if (googlePlayServicesInfo != null) {
                googleAdId = googlePlayServicesInfo.getGpsAdid();
            }
        } catch (Exception e) {
        }
        // The fallback runs when the client throws, returns no info, or returns a null id.
        if (googleAdId == null) {
            Object advertisingIdInfo = getAdvertisingInfoObject(context, timeoutMs);
            if (advertisingIdInfo != null) {
                googleAdId = getPlayAdId(context, advertisingIdInfo, 1000);
            }
        }
        return googleAdId;
    }
    /**
     * Returns null when the task throws or takes longer than timeoutInMilliseconds.
     */
    public static String getPlayAdId(final Context context, final Object advertisingIdInfo, long timeoutInMilliseconds) {
        return runSyncInPlayAdIdSchedulerWithTimeout(context, new Callable<String>() {
            @Override
            public String call() {
                return Reflection.getPlayAdId(context, advertisingIdInfo);
            }
        } , timeoutInMilliseconds);
    }
    public static Object getAdvertisingInfoObject(final Context context, long timeoutInMilliseconds) {
        return runSyncInPlayAdIdSchedulerWithTimeout(context, new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    // Exceptions become null, so the caller gets null instead of an
                    // ExecutionException.
                    return Reflection.getAdvertisingInfoObject(context);
                } catch (Exception e) {
                    return null;
                }
            }
        }, timeoutInMilliseconds);
    }
    private static <R> R runSyncInPlayAdIdSchedulerWithTimeout(final Context context,
                                                               Callable<R> callable,
                                                               long timeoutInMilliseconds) {
        // Double-checked locking on the volatile field creates the scheduler once, even when
        // several threads reach here together.
        if (playAdIdScheduler == null) {
            synchronized (Util.class) {
                if (playAdIdScheduler == null) {
                    playAdIdScheduler = new SingleThreadFutureScheduler("PlayAdIdLibrary", true);
                }
            }
        }
        // A delay of 0 queues the task to run at once.
        final ScheduledFuture<R> future = playAdIdScheduler.scheduleFutureWithReturn(callable, 0);
        try {
            // Task failure, interruption and timeout all return null, so callers cannot tell a
            // timeout from a missing id.
            return future.get(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            return null;
        } catch (TimeoutException e) {
            return null;
        }
    }
    public static void read(Context mActivity, String url) {
        LogUtils.d("request url: " + url);
        // startActivity throws ActivityNotFoundException if nothing on the device handles this
        // URI.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }
}
