package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of connecting to a proxy node; error is also called when an open connection is lost.
 */
public interface ConnectionCallback {

    void success(ConnectableDevice connectableDevice);

    /**
     * This can follow a success, since a lost connection is reported here too.
     */
    void error(ConnectableDevice connectableDevice, ErrorType errorType);
}
