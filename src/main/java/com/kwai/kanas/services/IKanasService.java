/*
 * Binder interface with one call, write, which passes an encoded event and an integer mode across
 * processes. Stub is the receiving side: it unmarshals incoming transactions and calls its own
 * write. Proxy is the calling side: it marshals the arguments and makes a blocking transact on the
 * remote binder. asInterface chooses between the local object and a new Proxy.
 */
package com.kwai.kanas.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKanasService extends IInterface {

    void write(byte[] event, int mode) throws RemoteException;

    abstract class Stub extends Binder implements IKanasService {

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, "com.kwai.kanas.services.IKanasService");
        }

        /**
         * Cast an IBinder object into an IKanasService interface,
         * generating a proxy if needed.
         */
        public static IKanasService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the local Stub is returned and calls skip parceling; otherwise a
            // Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface("com.kwai.kanas.services.IKanasService");
            if (((iin != null) && (iin instanceof IKanasService))) {
                return ((IKanasService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers interface queries with the descriptor string.
                    reply.writeString("com.kwai.kanas.services.IKanasService");
                    return true;
                }
                case TRANSACTION_write: {
                    // Reads in the exact order Proxy.write writes: interface token, byte array,
                    // then int. Changing one side without the other corrupts the call.
                    data.enforceInterface("com.kwai.kanas.services.IKanasService");
                    byte[] buf = data.createByteArray();
                    int mode = data.readInt();
                    this.write(buf, mode);
                    // Tells the caller that the call finished without an exception.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static final class Proxy implements IKanasService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void write(byte[] event, int mode) throws RemoteException {
                // Parcels come from a pool and are returned in the finally block, even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.kwai.kanas.services.IKanasService");
                    _data.writeByteArray(event);
                    _data.writeInt(mode);
                    // Flags 0 make the call synchronous, so it waits for the reply parcel.
                    this.remote.transact(Stub.TRANSACTION_write, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction code for write: the first code set aside for application calls.
         */
        static final int TRANSACTION_write = IBinder.FIRST_CALL_TRANSACTION;
    }
}
