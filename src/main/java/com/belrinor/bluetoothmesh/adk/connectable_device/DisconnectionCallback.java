package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of closing a proxy connection.
 */
public interface DisconnectionCallback {

    /**
     * Called once the proxy connection of this device is closed.
     */
    void success(ConnectableDevice connectableDevice);

    void error(ConnectableDevice connectableDevice, ErrorType errorType);
}
