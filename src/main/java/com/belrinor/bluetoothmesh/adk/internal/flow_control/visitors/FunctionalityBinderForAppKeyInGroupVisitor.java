/*
 * Skips the unbind step when the job's group app key is shared between the groups of the job's
 * model. The job is reported done and handled with a null error, and no unbind request is sent.
 * Otherwise the inherited unbind path runs.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;

public class FunctionalityBinderForAppKeyInGroupVisitor extends FunctionalityBinderVisitor {

    public FunctionalityBinderForAppKeyInGroupVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    @Override
    public void visit(final FunctionalityBinderSetUnbindJob job) {
        if (job.getGroupImpl().getAppKeyImpl().isSharedBetweenGroups(job.getModelImpl().getGroupsImpl())) {
            getVisitor().getFlowControl().jobDone(job, null, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null);
                }
            });
        } else {
            super.visit(job);
        }

    }
}
