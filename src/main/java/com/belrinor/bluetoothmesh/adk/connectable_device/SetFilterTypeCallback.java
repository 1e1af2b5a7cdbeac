package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of setting the proxy filter type.
 */
public interface SetFilterTypeCallback {

    void success(FilterType filterType);

    /**
     * Names the filter type that could not be set.
     */
    void error(FilterType filterType, ErrorType errorType);
}
