/*
 * Public entry points that forward straight to the package-private JobCancelImplKt. Calls pass
 * between the two classes and end in cancelJob.
 */
package app.job;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.CancellationException;

public abstract class JobCancelKt {
    /**
     * Passes all four arguments on unchanged.
     */
    public static void cancelDefault(CoroutineContext executionContext, CancellationException cancellationException, int flags, Object unused) {
        JobCancelImplKt.cancelDefault(executionContext, cancellationException, flags, unused);
    }

    public static final void cancel(CoroutineContext executionContext, CancellationException cancellationException) {
        JobCancelImplKt.cancelJob(executionContext, cancellationException);
    }
}
