/*
 * Binds to the Play services ad-id service, waits up to timeoutMs for its binder, sends one raw
 * binder transaction and unbinds again. It returns null when the service cannot be bound or does
 * not connect in time. A remote or binder failure is thrown.
 */
package com.ralrotix.core.plugins.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id straight from Google Play services' ad-id service over its binder
 * interface, so no Play services library is needed. Must not run on the main thread.
 */
public class GooglePlayServicesClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static GooglePlayServicesInfo getGooglePlayServicesInfo(Context context, long timeoutMs) throws Exception {
        // Service connection callbacks are delivered on the main thread, so waiting here would
        // block that very callback and always time out.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Google Play services info cannot be read on the main thread");
        }
        // Capacity 1: if the service connects again before the wait ends, offer drops the extra
        // binder instead of blocking the callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Binding failed, so there is nothing to unbind; the try block below is entered only
            // after a successful bind.
            return null;
        }
        try {
            // A timeoutMs of 0 or less returns at once unless the binder is already queued.
            IBinder binder = binders.poll(timeoutMs, TimeUnit.MILLISECONDS);
            if (binder == null) {
                return null;
            }
            // Both parcels come from the system pool and are returned in the finally block
            // whatever the outcome.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_INTERFACE);
                // transaction 1 of the service: getId()
                binder.transact(1, data, reply, 0);
                // Rethrows an exception the service wrote into the reply; without this call, a
                // failed call would be read as an id.
                reply.readException();
                return new GooglePlayServicesInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Runs on every path after a successful bind, including timeout and exceptions.
            context.unbindService(connection);
        }
    }

    /**
     * Immutable holder of the string read from the reply; it is null when the service wrote none.
     */
    public static class GooglePlayServicesInfo {
        private final String gpsAdid;

        GooglePlayServicesInfo(String gpsAdid) {
            this.gpsAdid = gpsAdid;
        }

        public String getGpsAdid() {
            return gpsAdid;
        }
    }
}
