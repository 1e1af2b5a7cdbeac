package com.belrinor.bluetoothmesh.adk.key_refresh;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of a key refresh procedure.
 */
public interface KeyRefreshCallback {

    /**
     * Takes no arguments, so the caller has to keep track of which subnet or procedure it started.
     */
    void success();

    void error(ErrorType errorType);
}
