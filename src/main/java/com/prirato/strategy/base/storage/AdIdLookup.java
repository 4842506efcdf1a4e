/*
 * Obtains an identifier and a tracking flag from a separate Android service. It first checks that
 * a package is installed, then binds to a service by intent, waits on a background thread for its
 * binder, and issues two raw Binder transactions through a small proxy. ServiceBinderWaiter passes
 * the binder from the connection callback to the waiting thread through a one-slot queue, and
 * IdServiceProxy marshals Parcels by hand. Failures after the thread check are reported as
 * CacheException.
 */
package com.prirato.strategy.base.storage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.prirato.strategy.base.ua.CacheException;
import com.prirato.strategy.base.ua.CacheRuntimeException;
import com.prirato.strategy.base.strings.StringLookup;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdIdLookup {

    /**
     * Client-side proxy that writes the interface token and arguments into a Parcel and reads the
     * reply; transaction codes 1 and 2 and the argument layout must match the remote service's
     * interface.
     */
    public static final class IdServiceProxy implements IInterface {
        public IBinder remote;

        public IdServiceProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        // Transaction 1: reads the id string from the remote service.
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringLookup.getString1());
                // Flag 0 makes this a synchronous call that blocks until the reply Parcel is
                // filled.
                this.remote.transact(1, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply before the result is
                // read.
                reply.readException();
                String str = reply.readString();
                return str;
            } finally {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        // Transaction 2: sends a flag and reads back a boolean.
        public boolean isLimitTrackingEnabled(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(StringLookup.getString2());
                // The boolean travels as an int, 1 for true and 0 for false.
                data.writeInt(flag ? 1: 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                int i = reply.readInt();
                return i != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    public static final class ServiceBinderWaiter implements ServiceConnection {
        /**
         * Capacity one, since a single binder is waited for and taken once.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
        public boolean consumed = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            try {
                this.binderQueue.put(iBinder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // Waits up to 11 seconds for the bound service; may be called only once.
        public IBinder takeBinder() throws InterruptedException {
            if (this.consumed) {
                throw new IllegalStateException();
            }
            this.consumed = true;
            // Returns null if no binder arrives within 11 seconds, which queryIdInfo turns into a
            // CacheException.
            return this.binderQueue.poll(11L, TimeUnit.SECONDS);
        }
    }

    public static final class IdInfo {
        public final String adId;

        // The flag is accepted but not stored.
        public IdInfo(String adId, boolean limitTrackingEnabled) {
            this.adId = adId;
        }

        public String getAdId() {
            return this.adId;
        }
    }

    // Binds to the id service and queries it; must not be called on the main thread.
    public static IdInfo queryIdInfo(Context context) throws CacheException {
        // takeBinder blocks for up to 11 seconds waiting for onServiceConnected, which Android
        // delivers on the main thread, so waiting there would stall the UI and never receive the
        // binder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new CacheRuntimeException(StringLookup.getString3());
        }
        ServiceBinderWaiter binderWaiter;
        Intent intent;
        try {
            // Fails fast with a CacheException when the service's package cannot be found.
            context.getPackageManager().getPackageInfo(StringLookup.getString4(), 0);
        } catch (Exception exception) {
            throw new CacheException(exception.toString());
        }
        binderWaiter = new ServiceBinderWaiter();
        intent = new Intent(StringLookup.getString5());
        intent.setPackage(StringLookup.getString6());
        // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if needed; a false return
        // means nothing was bound and no unbind is required.
        if (!context.bindService(intent, binderWaiter, 1)) {
            throw new CacheException(StringLookup.getString7());
        }
        try {
            IBinder binder = binderWaiter.takeBinder();
            if (binder == null) {
                throw new CacheException(StringLookup.getString8());
            }
            IdServiceProxy proxy = new IdServiceProxy(binder);
            // Both transactions run on the same binder before the finally block unbinds it; the
            // flag is queried with true and then dropped by the IdInfo constructor.
            return new IdInfo(proxy.getId(), proxy.isLimitTrackingEnabled(true));
        } catch (Exception ex) {
            throw new CacheException(ex.toString());
        } finally {
            // Releases the connection on success and on every failure once bindService has
            // succeeded.
            context.unbindService(binderWaiter);
        }
    }
}
