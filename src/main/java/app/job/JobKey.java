package app.job;

import context.ExecutionContext;

/**
 * Context element whose lookups use the single shared key instance below, so every caller finds
 * the same slot.
 */
public interface JobKey extends ExecutionContext.Element {
    JobKeyHolder key = JobKeyHolder.INSTANCE;

    /**
     * Private constructor keeps INSTANCE as the only key; lookups depending on identity stay
     * consistent.
     */
    final class JobKeyHolder implements ExecutionContext.Key {
        static final JobKeyHolder INSTANCE = new JobKeyHolder();

        private JobKeyHolder() {}
    }
}
