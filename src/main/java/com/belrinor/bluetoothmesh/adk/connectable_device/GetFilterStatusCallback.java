package com.belrinor.bluetoothmesh.adk.connectable_device;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of reading the proxy filter status.
 */
public interface GetFilterStatusCallback {

    /**
     * @param listSize number of addresses in the proxy filter list
     */
    void success(FilterType filterType, int listSize);

    /**
     * Called instead of success when the filter status cannot be read.
     */
    void error(ErrorType errorType);
}
