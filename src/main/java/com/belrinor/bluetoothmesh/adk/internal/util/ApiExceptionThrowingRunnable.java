/*
 * Work with no result that may throw ApiException; MainThreadRunner.run accepts it.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

import com.belrinor.bluetoothmesh.adk_low.ApiException;

public interface ApiExceptionThrowingRunnable {
    void run() throws ApiException;
}
