/*
 * Client-side Binder proxy for RemoteService. Each call writes the DESCRIPTOR token and its
 * arguments into a pooled Parcel, sends them with a fixed transaction code through binder,
 * rethrows any remote exception, then reads one int from the reply. The codes (ping 2, verify 3,
 * handleUri 7, sendCommand 8, handleUriWithExtras 11) and the argument order must match the
 * receiving side, and binder must be set before any call.
 */
package app.remote;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import util.ParcelWriter;
import callback.RemoteCallback;

public final class ServiceProxy implements RemoteService {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final boolean ping() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel result = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // ping sends a single long of 0 as its only argument.
            data.writeLong(0);
            // Flags 0 makes this a two-way call that blocks until the service replies.
            binder.transact(2, data, result, 0);
            // readException() must run before the result is read, as the reply starts with the
            // exception header, and it rethrows a remote failure here.
            result.readException();
            // Any non-zero int counts as true.
            return result.readInt() != 0;
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            result.recycle();
            data.recycle();
        }
    }

    @Override
    public final int sendCommand(RemoteCallback callback, String command, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel result = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The callback travels as its binder, so the service can call back into this process.
            data.writeStrongInterface(callback);
            data.writeString(command);
            ParcelWriter.writeTyped(data, extras);

            binder.transact(8, data, result, 0);
            result.readException();

            return result.readInt();
        } finally {
            result.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean verify(RemoteCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel result = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);

            binder.transact(3, data, result, 0);
            result.readException();

            return result.readInt() != 0;
        } finally {
            result.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean handleUri(RemoteCallback callback, Uri uri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel result = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);
            ParcelWriter.writeTyped(data, uri);

            binder.transact(7, data, result, 0);
            result.readException();

            return result.readInt() != 0;
        } finally {
            result.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean handleUriWithExtras(RemoteCallback callback, Uri uri, Bundle extras)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel result = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongInterface(callback);
            ParcelWriter.writeTyped(data, uri);
            ParcelWriter.writeTyped(data, extras);

            binder.transact(11, data, result, 0);
            result.readException();

            return result.readInt() != 0;
        } finally {
            result.recycle();
            data.recycle();
        }
    }
}
