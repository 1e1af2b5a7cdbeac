/*
 * Binds every local model in the mesh stack to a group's application key, or unbinds every one
 * from it. The work is posted to a Handler on the main looper, so both methods return before any
 * binding changes. setUserThread can swap that Handler, and the stack is looked up from
 * BluetoothMeshImpl when the posted work runs.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import android.os.Handler;
import android.os.Looper;

import com.belrinor.bluetoothmesh.adk.data_model.key.AppKey;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class StackLocalModels {

    private static String TAG = "StackLocalModels";
    private Handler uiThreadHandler;

    public StackLocalModels() {
        uiThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The group's app key is read when the runnable runs, not when it is posted. Models are walked
     * by passing null for the first one and the previous model for each next one, until null comes
     * back. An ApiException on one model is ignored, so the remaining models are still bound.
     */
    public void bindToGroup(final GroupImpl group) {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AppKey appKey = group.getAppKey();

                Model localModel = getStack().mesh_stack_iterate_models(null);
                while (localModel != null) {
                    try {
                        getStack().mesh_stack_model_binding_add(localModel, appKey.getKeyIndex());

                    } catch (ApiException ignored) {
                    }

                    localModel = getStack().mesh_stack_iterate_models(localModel);
                }
            }
        });
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    void setUserThread(Handler uiThreadHandler) {
        this.uiThreadHandler = uiThreadHandler;

    }

    /**
     * Mirrors bindToGroup but deletes the binding from each local model, again ignoring failures
     * on individual models.
     */
    public void unbindFromGroup(final GroupImpl group) {
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AppKey appKey = group.getAppKey();

                Model localModel = getStack().mesh_stack_iterate_models(null);
                while (localModel != null) {
                    try {
                        getStack().mesh_stack_model_binding_del(localModel, appKey.getKeyIndex());

                    } catch (ApiException ignored) {
                    }

                    localModel = getStack().mesh_stack_iterate_models(localModel);
                }
            }
        });
    }
}
