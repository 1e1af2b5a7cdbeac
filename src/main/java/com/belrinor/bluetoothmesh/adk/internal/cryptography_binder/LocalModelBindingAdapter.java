/*
 * Adds and removes the binding between a local vendor model and an app key in the low-level mesh
 * stack. Both operations run inside MainThreadRunner.runRethrowing, look up the stack Model for
 * the vendor model through StackModelFinder, and pass the app key's index to the matching stack
 * call. The three getters build or fetch collaborators on every call and are package-private, so a
 * subclass in the same package can replace them.
 */
package com.belrinor.bluetoothmesh.adk.internal.cryptography_binder;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.configuration.LocalVendorModel;
import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class LocalModelBindingAdapter {

    /**
     * The model lookup and the stack call both happen inside the runnable, so an exception from
     * either goes through runRethrowing rather than straight to the caller.
     */
    public void bind(final LocalVendorModel localVendorModel, final AppKey appKey) throws BluetoothMeshException {
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                Model model = getStackModelFinder().getVendorModel(localVendorModel);
                getStack().mesh_stack_model_binding_add(model, appKey.getKeyIndex());
            }
        });
    }

    MainThreadRunner getMainThreadRunner(){
        return new MainThreadRunner();
    }

    Stack getStack(){
        // Read fresh from the singleton on each call, so it uses whatever stack the current mesh
        // holds when the runnable executes.
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    StackModelFinder getStackModelFinder(){
        return new StackModelFinder();
    }

    /**
     * Mirrors bind step for step and differs only in calling the stack's delete instead of add.
     */
    public void unbind(final LocalVendorModel localVendorModel, final AppKey appKey) throws BluetoothMeshException {
        getMainThreadRunner().runRethrowing(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                Model model = getStackModelFinder().getVendorModel(localVendorModel);
                getStack().mesh_stack_model_binding_del(model, appKey.getKeyIndex());
            }
        });
    }
}
