/*
 * Sends an int result code and a Bundle from one process to another over Binder. The receiving
 * side subclasses ServiceStub and implements dispatchResult. The sending side wraps the receiver's
 * IBinder with asInterface. In the same process that call hands back the stub object itself.
 * Otherwise it builds a proxy that parcels the code and the Bundle into a one-way transaction.
 * onTransact on the stub unparcels them in the same order and calls dispatchResult.
 */
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface that carries a {@link CallbackReceiver}'s results across processes.
 */
public interface ServiceInterface extends IInterface {
    String DESCRIPTOR = "remote.ServiceInterface";

    void dispatchResult(int resultCode, Bundle resultData);

    abstract class ServiceStub extends Binder implements ServiceInterface {

        public ServiceStub() {
            // Registering the stub under DESCRIPTOR lets queryLocalInterface in asInterface find
            // it, so in-process calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object itself, or a proxy that sends each result through the binder.
         */
        public static ServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Non-null only when the binder lives in this process; a remote binder falls through
            // to the proxy below.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ServiceInterface) {
                return (ServiceInterface) local;
            }
            return new ServiceInterface() {
                @Override
                public void dispatchResult(int resultCode, Bundle resultData) {
                    Parcel data = Parcel.obtain();
                    try {
                        // The write order (token, int, Bundle) must match the read order in
                        // onTransact exactly, or the fields are misread.
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeInt(resultCode);
                        data.writeBundle(resultData);
                        // FLAG_ONEWAY returns without waiting for the receiver, so there is no
                        // reply parcel. A RemoteException is only printed, so the caller never
                        // learns that delivery failed.
                        binder.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        // Recycled in finally so the pooled parcel is returned whether or not the
                        // transact threw.
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code goes to Binder's default handling, which covers the system's own
            // transactions.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the token the proxy wrote does not match DESCRIPTOR, so a parcel built for
            // another interface is rejected before anything is read.
            data.enforceInterface(DESCRIPTOR);
            int resultCode = data.readInt();
            // The stub's class loader is used to unparcel any custom Parcelable values inside the
            // Bundle.
            dispatchResult(resultCode, data.readBundle(getClass().getClassLoader()));
            return true;
        }
    }
}
