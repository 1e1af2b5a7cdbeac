package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.List;

/**
 * Receives success and error list of jobs that run asynchronously.
 */
public interface ProxyGattControlDenyCompositeCallback {

    /**
     * Called with the jobs that ended in failure.
     */
    void error(List<JobResult> errors);
    /**
     * Called with the jobs that completed successfully.
     */
    void success(List<JobResult> result);

}
