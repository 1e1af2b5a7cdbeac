/*
 * Runs time-related jobs (role, time, zone and TAI-UTC delta, in get and set forms) against a mesh
 * element. Each job's request names a SIG model, which is resolved, wrapped in a TimeClientRequest
 * and handed to the shared TimeAdapter. Element jobs report to the flow control only when the
 * adapter's callback fires, going through finishJob and jobDoneWithHandleResult. Group jobs first
 * check for cancellation, then send the request and tell the flow control the job is done at once,
 * so their results reach handleResult later, straight from the callback. A failed model lookup
 * ends the job inside getModel, and the caller just returns.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeRoleSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeRoleSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeTaiUtcDeltaSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.TimeZoneSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class FunctionalityControlTimeVisitor extends FlowControlSubVisitor {

    public FunctionalityControlTimeVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * Reads the time role of the element that owns the resolved model. The job is finished only
     * once the adapter answers, and the response and error are passed to finishJob unchanged.
     */
    public void visit(final TimeRoleGetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        // A null model means getModel has already finished the job with the lookup error, so
        // nothing more may be done for it here.
        if (model == null) return;
        // The request carries the job, the element of the resolved model and the caller's original
        // get message into the adapter.
        TimeClientRequest<TimeRoleGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getRole(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Same flow as the role get, but it sends a role set. The job stays open until the callback
     * reports a response or an error.
     */
    public void visit(final TimeRoleSetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeRoleSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().setRole(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Element time get: one request, finished from the callback through finishJob.
     */
    public void visit(final TimeGetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().get(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Group time get. Unlike the element variant, the flow control is told the job is done as soon
     * as the request is handed to the adapter, not when a reply arrives.
     */
    public void visit(final TimeGetGroupJob job) {
        // A job canceled before it runs is finished with TASK_CANCELED and never reaches the model
        // finder or the adapter.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().get(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                // Responses go straight to the job with no further jobDone call, because the job
                // is reported done by the statement after the send rather than here.
                job.handleResult(response, error);
            }
        });

        // Runs right after the send and before any response, with no error and no completion
        // Runnable, so the flow control sees the job as done while replies may still be pending.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group zone get, in the same order as the group time get: cancel check, model lookup, send,
     * then an immediate jobDone.
     */
    public void visit(final TimeZoneGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeZoneGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getZone(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group TAI-UTC delta get, in the same order as the other group gets. Results arrive only
     * through the callback's direct handleResult call.
     */
    public void visit(final TimeTaiUtcDeltaGetGroupJob job) {
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeTaiUtcDeltaGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getTaiUtcDelta(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });

        getVisitor().getFlowControl().jobDone(job, null, null);

    }

    /**
     * Element TAI-UTC delta get, finished from the callback like the other element jobs.
     */
    public void visit(final TimeTaiUtcDeltaGetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeTaiUtcDeltaGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getTaiUtcDelta(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Element time set. The job ends when the adapter's callback delivers the status or the error.
     */
    public void visit(final TimeSetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().set(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Element TAI-UTC delta set, sent through setTaiUtcDelta and completed from its callback.
     */
    public void visit(final TimeTaiUtcDeltaSetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeTaiUtcDeltaSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().setTaiUtcDelta(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Element zone get, sharing getZone with the group zone get but finishing only from the
     * callback.
     */
    public void visit(final TimeZoneGetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeZoneGet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().getZone(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Element zone set, completed through finishJob once the adapter answers.
     */
    public void visit(final TimeZoneSetElementJob job) {
        Model model = getModel(job.getRequest(), job);
        if (model == null) return;
        TimeClientRequest<TimeZoneSet> request = new TimeClientRequest<>(job, model.getElem(), job.getRequest());
        getAdapter().setZone(request, new TimeAdapter.TimeClientCallback() {
            @Override
            public void result(TimeClientRequest request, TimeClientResponse response, ErrorType error) {
                finishJob(FunctionalityControlTimeVisitor.this, job, response, error);
            }
        });
    }

    /**
     * Static bridge used by the anonymous callbacks. They pass the outer instance explicitly, and
     * it forwards to the private jobDoneWithHandleResult.
     */
    static void finishJob(FunctionalityControlTimeVisitor htsv, TimeJobBase job, TimeClientResponse response, ErrorType error) {
        htsv.jobDoneWithHandleResult(job, response, error);
    }

    /**
     * Single completion path for element jobs, failed lookups and canceled group jobs. The error
     * goes to the flow control, and the job's handleResult is wrapped in a Runnable handed to
     * jobDone rather than being called here directly.
     */
    private void jobDoneWithHandleResult(final TimeJobBase job, final TimeClientResponse response, final ErrorType error){
        getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handleResult(response, error);
            }
        });
    }

    /**
     * Returns the process-wide adapter instance. It is package-private, so a subclass in this
     * package can return a different one.
     */
    TimeAdapter getAdapter() {
        return TimeAdapter.getInstance();
    }

    /**
     * Resolves the SIG model for the request. On ApiException it finishes the job with an
     * ErrorType built from the exception and returns null, and every visit method above checks for
     * that null and stops.
     */
    Model getModel(TimeRequest request, TimeJobBase job) {
        try {
            return getStackModelFinder().getSigModel(request);
        } catch (ApiException e) {
            jobDoneWithHandleResult(job, null, new ErrorType(e));
            return null;
        }
    }

    /**
     * A new finder is created on each call, so no finder state carries over between jobs.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }
}
