/*
 * Carries scheduler jobs to the SchedulerAdapter: reading the schedule, reading one action, or
 * setting one action, each for an element or a group target. Every visit first resolves, through
 * StackModelFinder, the element index of the SIG model behind the job's request; if that throws,
 * the job is finished with the converted error and nothing is sent. Element jobs report to
 * FlowControl only from the adapter callback, through jobDoneWithHandleResult. Group jobs are
 * first checked for cancellation, then reported with jobDone(job, null, null) right after the
 * request is issued, and their callback calls job.handleResult directly.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.SchedulerAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerJob;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

public class SchedulerVisitor extends FlowControlSubVisitor {

    public SchedulerVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    //#region Visit Methods
    public void visit(final SchedulerActionGetElementJob job) {
        // A null index means resolveElementIndex has already finished the job with the error, so
        // the visit just stops.
        Integer elementIndex = resolveElementIndex(job);
        if (elementIndex == null)
            return;

        // The cast requires the job's request to be a SchedulerActionGet; any other request type
        // throws ClassCastException here.
        SchedulerClientRequest<SchedulerActionGet> request = new SchedulerClientRequest<SchedulerActionGet>(job, (SchedulerActionGet)job.getRequest(), elementIndex);
        // Completion waits for the adapter callback, where finishSchedulerJob hands both the error
        // and the response to the job through flow control.
        getAdapter().getAction(request, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error) {
                finishSchedulerJob(SchedulerVisitor.this, job, error, response);
            }
        });
    }

    public void visit(final SchedulerActionGetGroupJob job) {
        // A canceled group job is finished with TASK_CANCELED and a null response before any index
        // lookup or request.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, new ErrorType(ErrorType.TYPE.TASK_CANCELED), null);
            return;
        }

        Integer elementIndex = resolveElementIndex(job);
        if (elementIndex == null)
            return;

        SchedulerClientRequest<SchedulerActionGet> request = new SchedulerClientRequest<SchedulerActionGet>(job, (SchedulerActionGet)job.getRequest(), elementIndex);
        // The result goes straight to the job and does not pass through FlowControl again.
        getAdapter().getAction(request, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        // Reports the job done with no error and no Runnable while the group request is still
        // outstanding, so flow control hears of the job before the adapter replies; the result
        // arrives later through the callback above.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visit(final SchedulerActionSetElementJob job) {
        Integer elementIndex = resolveElementIndex(job);
        if (elementIndex == null)
            return;

        // Same pattern as the element action get, but the request must be a SchedulerActionSet and
        // the adapter call is setAction.
        SchedulerClientRequest<SchedulerActionSet> request = new SchedulerClientRequest<SchedulerActionSet>(job, (SchedulerActionSet)job.getRequest(), elementIndex);
        getAdapter().setAction(request, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error) {
                finishSchedulerJob(SchedulerVisitor.this, job, error, response);
            }
        });
    }

    public void visit(final SchedulerActionSetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, new ErrorType(ErrorType.TYPE.TASK_CANCELED), null);
            return;
        }

        Integer elementIndex = resolveElementIndex(job);
        if (elementIndex == null)
            return;

        SchedulerClientRequest<SchedulerActionSet> request = new SchedulerClientRequest<SchedulerActionSet>(job, (SchedulerActionSet)job.getRequest(), elementIndex);
        getAdapter().setAction(request, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        // As in the other group visits, completion is reported right after sending, independent of
        // the reply.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    public void visit(final SchedulerGetElementJob job) {
        Integer elementIndex = resolveElementIndex(job);
        if (elementIndex == null)
            return;

        SchedulerClientRequest<SchedulerGet> request = new SchedulerClientRequest<SchedulerGet>(job, (SchedulerGet)job.getRequest(), elementIndex);
        // Reads the whole scheduler state through get instead of a single action.
        getAdapter().get(request, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error) {
                finishSchedulerJob(SchedulerVisitor.this, job, error, response);
            }
        });
    }

    public void visit(final SchedulerGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, new ErrorType(ErrorType.TYPE.TASK_CANCELED), null);
            return;
        }

        Integer elementIndex = resolveElementIndex(job);
        if (elementIndex == null)
            return;

        SchedulerClientRequest<SchedulerGet> request = new SchedulerClientRequest<SchedulerGet>(job, (SchedulerGet)job.getRequest(), elementIndex);
        getAdapter().get(request, new SchedulerAdapter.SchedulerClientCallback() {
            @Override
            public void result(SchedulerClientRequest request, SchedulerClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    //#endregion

    //#region Private Methods
    static void finishSchedulerJob(SchedulerVisitor schedulerVisitor, SchedulerJob job, ErrorType error, SchedulerClientResponse schedulerClientResponse) {
        // Static helper taking the visitor explicitly; the anonymous callbacks use it to reach the
        // private jobDoneWithHandleResult.
        schedulerVisitor.jobDoneWithHandleResult(job, error, schedulerClientResponse);
    }

    private void jobDoneWithHandleResult(final SchedulerJob job, final ErrorType errorType, final SchedulerClientResponse clientResponse) {
        // The same errorType goes to jobDone and, inside the Runnable, to handleResult;
        // clientResponse is null on the cancel and lookup-failure paths.
        getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
            @Override
            public void run() {
                job.handleResult(clientResponse, errorType);
            }
        });
    }

    SchedulerAdapter getAdapter() {
        // Looked up on each call rather than cached, so each visit uses whatever getInstance
        // returns at that time.
        return SchedulerAdapter.getInstance();
    }

    int getElemIndex(SchedulerJob job) throws ApiException {
        // A new StackModelFinder finds the SIG model for the request, and getElem gives its
        // element index; an ApiException from the lookup propagates to the caller.
        return new StackModelFinder().getSigModel(job.getRequest()).getElem();
    }

    /**
     * Returns the element index, or null after finishing the job with an ErrorType built from the
     * ApiException; callers must return on null because the job has already been reported to flow
     * control.
     */
    Integer resolveElementIndex(SchedulerJob job) {
        Integer elementIndex;

        try {
            elementIndex = getElemIndex(job);
        } catch (ApiException ex) {
            ErrorType errorType = new ErrorType(ex);
            jobDoneWithHandleResult(job, errorType, null);
            return null;
        }

        return elementIndex;
    }
    //#endregion
}
