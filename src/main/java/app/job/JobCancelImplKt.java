/*
 * cancelDefault may drop the cause according to flags, then calls JobCancelKt.cancel, which comes
 * back to cancelJob here.
 */
package app.job;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.CancellationException;

abstract class JobCancelImplKt {
    /**
     * The last parameter is ignored. For example, flags 1 gives a null cause, while flags 2 keeps
     * the cause.
     */
    public static void cancelDefault(CoroutineContext executionContext, CancellationException cancellationException, int flags, Object unused) {
        // Bit 0 of flags marks the cause as omitted.
        if ((flags & 1) != 0) {
            cancellationException = null;
        }
        JobCancelKt.cancel(executionContext, cancellationException);
    }

    /**
     * Reads the element stored under JobKey.key from the given context.
     */
    public static final void cancelJob(CoroutineContext executionContext, CancellationException cancellationException) {
        executionContext.get(JobKey.key);
    }
}
