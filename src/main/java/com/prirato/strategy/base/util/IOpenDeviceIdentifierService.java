/*
 * Binder interface whose Stub turns an IBinder into this interface. A null binder gives null, a
 * same-process implementation is reused, and any other binder is wrapped in a Proxy that only
 * hands it back.
 */
package com.prirato.strategy.base.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenDeviceIdentifierService extends IInterface {
    abstract class Stub extends Binder implements IOpenDeviceIdentifierService {
        public static IOpenDeviceIdentifierService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // Only a local object registered under this descriptor that also implements the
            // interface is returned directly; any other binder is wrapped.
            IInterface iin = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            if (iin != null && iin instanceof IOpenDeviceIdentifierService)
                return (IOpenDeviceIdentifierService) iin;
            return new Proxy(obj);
        }

        public static class Proxy implements IOpenDeviceIdentifierService {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
