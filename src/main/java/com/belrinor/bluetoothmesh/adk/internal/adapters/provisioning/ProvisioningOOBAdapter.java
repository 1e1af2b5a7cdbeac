/*
 * Sets the provisioner's out-of-band requirements for a device without blocking the caller.
 * setOOBRequirements posts the low-level call onto a Handler, which by default is tied to the main
 * looper, and reports back through SetOOBRequirementsCallback on that same thread. The handler is
 * shared state that setUserThread can swap, so later calls and their callbacks run on the thread
 * of the last handler set.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.provisioning;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Provisioner;

public class ProvisioningOOBAdapter {

    private static ProvisioningOOBAdapter provisioningOOBAdapter = new ProvisioningOOBAdapter();

    public static ProvisioningOOBAdapter getInstance() {
        return provisioningOOBAdapter;
    }

    ProvisioningOOBAdapter(){}

    private Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Looked up through BluetoothMeshImpl on every call rather than cached, so it follows whatever
     * mesh is current when the posted task runs.
     */
    public Provisioner getProvisioner(){
        return BluetoothMeshImpl.getInstance().getMesh().getProvisioner();
    }

    /**
     * Returns before the provisioner is called. Once the posted task runs, either success or error
     * reaches the callback, and only an ApiException is turned into error.
     */
    public void setOOBRequirements(byte[] uuid, ProvisionerOOBRequirements provisionerOOBRequirements, SetOOBRequirementsCallback callback){

        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getProvisioner().mesh_provisioner_set_oob_requirements(uuid,
                            provisionerOOBRequirements.getPublicKey(),
                            provisionerOOBRequirements.getAuthMethods(),
                            provisionerOOBRequirements.getOutputActions(),
                            provisionerOOBRequirements.getInputActions(),
                            provisionerOOBRequirements.getMinSize(),
                            provisionerOOBRequirements.getMaxSize());
                    callback.success();
                } catch (ApiException e) {
                    callback.error(new ErrorType(e));
                }
            }
        });

    }

    public interface SetOOBRequirementsCallback {
        void success();
        void error(ErrorType errorType);
    }

    void setUserThread(Handler uiThreadHandler) {
        this.uiThreadHandler = uiThreadHandler;
    }

}
