/*
 * Ties each allow job's outcome to the composite bookkeeping in JobsContainerBase, so the
 * composite callback can collect successes and errors per job.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;

import java.util.List;

/**
 * Container responsible for grouping and coordinating callbacks for composite jobs.
 */
public class JobsContainerAllow extends JobsContainerBase<ProxyGattAllowPacketsSetJob, Object, ErrorType> {

    public JobsContainerAllow(CompositeCallback<ProxyGattAllowPacketsSetJob, Object, ErrorType> callback) {
        super(callback);
    }

    @Override
    public void setJobs(final List<ProxyGattAllowPacketsSetJob> jobs) {
        // Any callback already set on a job is replaced. Success reports a null result, and
        // failure reports the job's ErrorType. Callbacks are attached before the list reaches the
        // base class.
        for (final ProxyGattAllowPacketsSetJob job : jobs) {
            job.setCallback(new ProxyCallback() {
                @Override
                public void success() {
                    jobEndWithSuccess(job, null);
                }

                @Override
                public void error(ErrorType errorType) {
                    jobEndWithFailure(job, errorType);
                }
            });
        }
        super.setJobs(jobs);
    }
}
