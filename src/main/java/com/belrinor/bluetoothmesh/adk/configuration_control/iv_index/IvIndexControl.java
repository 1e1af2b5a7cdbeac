package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

import com.belrinor.bluetoothmesh.adk.BluetoothMeshException;
import com.belrinor.bluetoothmesh.adk.internal.adapters.IvIndexAdapter;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * Thin facade over the IvIndexAdapter singleton; setters that reach the lower layer rewrap its
 * ApiException as BluetoothMeshException.
 */
public class IvIndexControl {

    /**
     * Package-private so a different adapter can be returned in place of the singleton.
     */
    IvIndexAdapter getAdapter() {
        return IvIndexAdapter.getInstance();
    }

    /**
     * @return current IV index value
     */
    public int getValue() {
        // Read from the adapter on every call, so the value is never cached here.
        return getAdapter().getCurrentIndex();
    }

    /**
     * @return true if recovery mode is enabled
     */
    public boolean isRecoveryModeEnabled() {
        return getAdapter().getRecoveryModeState();
    }

    /**
     * @return true if update test mode is enabled
     */
    public boolean isUpdateTestModeEnabled() {
        return getAdapter().getUpdateTestModeState();
    }

    /**
     * Requests an IV Update procedure
     */
    public void requestUpdate() throws BluetoothMeshException {
        try {
            // Any ApiException from the lower layer surfaces to callers as BluetoothMeshException,
            // with the original as cause.
            getAdapter().requestUpdate();
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Sets recovery mode state
     *
     * @param enabled recoveryModeState
     */
    public void setRecoveryModeEnabled(boolean enabled) throws BluetoothMeshException {
        try {
            getAdapter().setRecoveryModeState(enabled);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Registers handler which is called when IV index recovery is needed
     *
     * @param handler to be used
     */
    public void setRecoveryNeededHandler(IvIndexRecoveryNeededHandler handler) {
        // Handler registration goes straight to the adapter and declares no checked exception.
        getAdapter().setRecoveryNeededHandler(handler);
    }

    /**
     * Registers handler which would be called on IV Update
     *
     * @param updateHandler IV Update handler
     */
    public void setUpdateHandler(IvUpdateHandler updateHandler) {
        getAdapter().setUpdateHandler(updateHandler);
    }

    /**
     * Sets update test mode
     *
     * @param enabled test mode state
     */
    public void setUpdateTestModeEnabled(boolean enabled) throws BluetoothMeshException {
        try {
            getAdapter().setUpdateTestModeState(enabled);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

    /**
     * Sets new IV index
     *
     * @param value IV index
     */
    public void setValue(int value) throws BluetoothMeshException {
        try {
            // The value is passed unchanged; whether it is accepted is decided by the adapter.
            getAdapter().setCurrentIndex(value);
        } catch (ApiException e) {
            throw new BluetoothMeshException(e);
        }
    }

}
