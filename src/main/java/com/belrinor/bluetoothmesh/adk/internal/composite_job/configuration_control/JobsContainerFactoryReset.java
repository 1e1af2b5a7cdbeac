/*
 * Prepares a batch of factory-reset jobs so their outcomes feed the shared countdown. Each job's
 * reset callback is set to one that files the job as failed, with its error type, or as done; the
 * wired list then goes to the base setJobs, which sets the count.
 */
package com.belrinor.bluetoothmesh.adk.internal.composite_job.configuration_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.FactoryResetCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.CompositeCallback;
import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobsContainerBase;
import com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs.ConfigureNodeFactoryResetJob;

import java.util.ArrayList;
import java.util.List;

public class JobsContainerFactoryReset extends JobsContainerBase<ConfigureNodeFactoryResetJob, Object, ErrorType> {

    public JobsContainerFactoryReset(CompositeCallback<ConfigureNodeFactoryResetJob, Object, ErrorType> endOfFactoryReset) {
        super(endOfFactoryReset);
    }

    @Override
    public void setJobs(List<ConfigureNodeFactoryResetJob> factoryResetJobs) {
        List<ConfigureNodeFactoryResetJob> initializedJobs = new ArrayList<>();

        for (final ConfigureNodeFactoryResetJob job : factoryResetJobs) {
            // The anonymous callback captures the job, so each result is filed against the job
            // that raised it; the node the callback reports is not kept.
            job.setCallback(new FactoryResetCallback() {
                @Override
                public void error(Node node, ErrorType errorType) {
                    jobEndWithFailure(job, errorType);
                }


                @Override
                public void success(Node node) {
                    // A reset yields no value, so success is filed with a null result.
                    jobEndWithSuccess(job, null);
                }
            });
            initializedJobs.add(job);
        }
        super.setJobs(initializedJobs);

    }
}
