/*
 * Listens to stack diagnostic events and saves the replay protection list whenever the stack
 * reports a changed entry. The eager singleton hands itself to the native callback bridge while it
 * is being constructed. Events arrive only after registerListener asks the stack to register its
 * diagnostic handler, and unregisterListener undoes that. Every stack call is made through a
 * freshly created MainThreadRunner against the stack of the current mesh instance.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.StackDiagEventCallback;
import com.belrinor.bluetoothmesh.adk_low.StackDiagEventCallbackNative;

public class DiagnosticEventAdapter implements StackDiagEventCallback {

    private static final String TAG = "DiagnosticEventAdapter";

    private static final DiagnosticEventAdapter instance = new DiagnosticEventAdapter();

    /**
     * Private, so the only instance is the static one that the native bridge points at.
     */
    private DiagnosticEventAdapter() {
        StackDiagEventCallbackNative.setCallback(this);
    }

    public static DiagnosticEventAdapter getInstance() {
        return instance;
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    public void registerListener() {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_diag_event_handler_register();
            }
        });
    }

    @Override
    public void rpl_entry_updated(int address, boolean updated_new) {
        Logger.d(TAG, "Replay Protection List updated. Updated entry address: " + address);
        try {
            saveRplList();
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    public void saveRplList() {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_replay_protection_list_save();
            }
        });
    }

    public void unregisterListener() {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_diag_event_handler_unregister();
            }
        });
    }
}
