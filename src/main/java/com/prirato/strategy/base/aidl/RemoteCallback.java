/*
 * Defines a one-method binder callback that carries an optional Bundle result across processes,
 * plus a Stub base class that receivers extend. The Stub registers itself under a fixed
 * descriptor. In onTransact it answers descriptor queries, unpacks the Bundle for transaction code
 * 1 and calls onResult, and passes any other code to Binder.
 */
package com.prirato.strategy.base.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteCallback {
        private static final int INTERFACE_TRANSACTION = 1598968902;
        private static final String DESCRIPTOR = "com.xyz.aidl.IRemoteCallback";

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    // enforceInterface checks that the caller wrote the same descriptor before any
                    // argument is read, and throws SecurityException on a mismatch.
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A leading int says whether a Bundle follows: zero means the caller sent
                    // null, so onResult must accept a null result.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
