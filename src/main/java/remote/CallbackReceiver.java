/*
 * Carries a result callback across a Parcel as a binder. The sending side writes a lazily created
 * CallbackStub, and the receiving side's CREATOR rebuilds an instance whose service wraps that
 * binder. A result reaching the stub runs onResult, posted through handler when one is set and
 * otherwise run on the calling thread.
 */
package remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class CallbackReceiver implements Parcelable {

    ServiceInterface service;
    final Handler handler;

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void onResult(int resultCode, Bundle resultData) {}

    CallbackReceiver(Parcel in) {
        oneWay = false;
        handler = null;
        service = ServiceInterface.ServiceStub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (this) {
            if (service == null) {
                // Created under the lock, so repeated writes of one object send the same binder.
                service = new CallbackStub();
            }
            dest.writeStrongBinder(service.asBinder());
        }
    }

    class CallbackStub extends ServiceInterface.ServiceStub {

        @Override
        public void dispatchResult(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                CallbackReceiver.this.onResult(resultCode, resultData);
            }
        }
    }

    class ResultTask implements Runnable {

        final int resultCode;
        final Bundle resultData;

        ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            CallbackReceiver.this.onResult(resultCode, resultData);
        }
    }

    final boolean oneWay;

    /**
     * Required by Parcelable; each unparceled object is a new instance around the received binder.
     */
    public static final Parcelable.Creator<CallbackReceiver> CREATOR = new Parcelable.Creator<CallbackReceiver>() {
        @Override
        public CallbackReceiver createFromParcel(Parcel in) {
            return new CallbackReceiver(in);
        }

        @Override
        public CallbackReceiver[] newArray(int size) {
            return new CallbackReceiver[size];
        }
    };
}
