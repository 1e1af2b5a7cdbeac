package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of adding an address to, or removing it from, the proxy filter.
 */
public interface ProxyCallback {

    /**
     * Carries no address, so callers must track which request succeeded.
     */
    void success();

    void error(ErrorType errorType);
}
