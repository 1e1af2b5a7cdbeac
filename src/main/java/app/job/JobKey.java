/*
 * Declares a coroutine context element type with one shared key; the holder's private constructor
 * keeps INSTANCE the only key object.
 */
package app.job;

import kotlin.coroutines.CoroutineContext;

public interface JobKey extends CoroutineContext.Element {
    /**
     * Interface fields are implicitly static and final, so every user sees this same key.
     */
    JobKeyHolder key = JobKeyHolder.INSTANCE;

    final class JobKeyHolder implements CoroutineContext.Key<JobKey> {
        static final JobKeyHolder INSTANCE = new JobKeyHolder();

        private JobKeyHolder() {}
    }
}
