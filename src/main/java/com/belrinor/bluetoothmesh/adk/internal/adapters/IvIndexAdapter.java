/*
 * Exposes the stack's IV index state as getters and setters: the current index, recovery mode, the
 * update procedure and test mode. It also forwards the stack's IV events to replaceable handlers.
 * Each read or write runs through a new MainThreadRunner against the stack of the current mesh
 * instance. Recovery-needed and update events go to the two handler fields. By default these turn
 * recovery mode on and ignore updates, and they can be replaced through the setters or by
 * assigning the public fields directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvIndexRecoveryNeededHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvUpdateHandler;
import com.belrinor.bluetoothmesh.adk.configuration_control.iv_index.IvUpdateState;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;
import com.belrinor.bluetoothmesh.adk_low.StackIvCallback;
import com.belrinor.bluetoothmesh.adk_low.StackIvCallbackNative;

public class IvIndexAdapter implements StackIvCallback {

    private static final String TAG = "IvIndexAdapter";
    private static final IvIndexAdapter instance = new IvIndexAdapter();

    /**
     * Both handlers are invoked from the stack event methods without a null check, so these fields
     * must stay non-null.
     */
    public IvIndexRecoveryNeededHandler recoveryNeededHandler;
    public IvUpdateHandler updateHandler;

    static {
        StackIvCallbackNative.setCallback(instance);
    }

    private IvIndexAdapter() {
        initDefaultHandlers();
    }

    static String getTag() {
        return TAG;
    }

    public static IvIndexAdapter getInstance() { return instance; }

    /**
     * Reads the stack's current IV index through the runner and hands it back boxed.
     */
    public Integer getCurrentIndex() {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_iv_index();
            }
        });
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    public boolean getRecoveryModeState() {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_ivindex_recovery();
            }
        });
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    public boolean getUpdateProcedureState() {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_ivindex_update_state();
            }
        });
    }

    public boolean getUpdateTestModeState() {
        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Boolean>() {
            @Override
            public Boolean call() {
                return getStack().mesh_stack_ivindex_update_test_mode();
            }
        });
    }

    void initDefaultHandlers() {
        // Default reaction to a node falling behind the network's IV index is to switch the stack
        // into recovery mode; a failure is only logged, so the stack event still returns normally.
        recoveryNeededHandler = new IvIndexRecoveryNeededHandler() {
            @Override
            public void handle(int nodeIndex, int networkIndex) {
                try {
                    setRecoveryModeState(true);
                } catch (ApiException e) {
                    Logger.d("IvIndexRecoveryNeededHandler", "IV Index Recovery initialization failed: " + e.getMessage());
                }
            }
        };

        // The default update handler does nothing; install one with setUpdateHandler to observe IV
        // updates.
        updateHandler = new IvUpdateHandler() {
            @Override
            public void handle(int ivIndex, IvUpdateState updateState) {}
        };
    }

    @Override
    public void mesh_platform_iv_recovery_needed_event(int node_ivindex, int network_ivindex) {
        Logger.d(TAG, "StackIvCallback: mesh_platform_iv_recovery_needed_event: node_ivindex=" + node_ivindex + " network_ivindex=" + network_ivindex);

        recoveryNeededHandler.handle(node_ivindex, network_ivindex);
    }

    @Override
    public void mesh_platform_iv_update_event(int ivindex, int state) {
        // The raw state int is mapped to the enum first, so the log and the handler both see the
        // mapped state.
        final IvUpdateState updateState = IvUpdateState.fromFlag(state);
        Logger.d(TAG, "StackIvCallback: mesh_platform_iv_update_event: ivindex=" + ivindex + " state=" + updateState);

        updateHandler.handle(ivindex, updateState);
    }

    public void requestUpdate() {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_ivindex_update_request();
            }
        });
    }

    public void setCurrentIndex(final int index) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_iv_index_set(index);
            }
        });
    }

    public void setRecoveryModeState(final boolean recovery) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_ivindex_recovery_set(recovery);
            }
        });
    }

    public void setRecoveryNeededHandler(IvIndexRecoveryNeededHandler recoveryNeededHandler) {
        this.recoveryNeededHandler = recoveryNeededHandler;
    }

    public void setUpdateHandler(IvUpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }

    /**
     * Unlike the other setters, this one uses a plain Runnable and catches ApiException itself,
     * logging it under getTag(), so a failure to set the update state is only logged.
     */
    public void setUpdateProcedureState(final boolean updating) {
        getMainThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                try {
                    getStack().mesh_stack_ivindex_update_state_set(updating);
                } catch (ApiException apiException) {
                    Logger.e(getTag(), "setUpdateProcedureState:error=" + new ErrorType(apiException));
                }
            }
        });
    }

    public void setUpdateTestModeState(final boolean testMode) {
        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_ivindex_update_test_mode_set(testMode);
            }
        });
    }
}
