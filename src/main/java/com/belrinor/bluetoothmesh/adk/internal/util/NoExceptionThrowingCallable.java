/*
 * Value-returning work with no checked exception, for the MainThreadRunner.run overload that
 * declares none.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

public interface NoExceptionThrowingCallable<T> {
    T call();
}
