/*
 * Sends scene jobs (delete, get, recall, register get and store) to the scene adapter and reports
 * when they finish to the flow control. Each visit looks up the SIG model for the job's request,
 * wraps the job, model and request in a SceneClientRequest, and calls the matching adapter
 * operation. Element jobs end through the flow control only when the adapter callback fires, and
 * the response reaches the job through a runnable given to jobDone. Group jobs first check for
 * cancellation, then send the request and at once report the job done, so the callback hands
 * results straight to the job. A failed model lookup ends the job with the error and stops the
 * visit early.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneDelete;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRecall;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneRegisterGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.request.SceneStore;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scene.SceneClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.SceneRequestPrivate;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Scene counterpart of the other flow control sub-visitors; it reaches the flow control through
 * the owning visitor kept by the base class.
 */
public class FunctionalityControlSceneVisitor extends FlowControlSubVisitor {

    /**
     * The owning visitor is kept by the base class, and getVisitor() later uses it to reach the
     * flow control for every jobDone call.
     */
    public FunctionalityControlSceneVisitor(FlowControlVisitor flowControlVisitor) {
        super(flowControlVisitor);
    }

    /**
     * For element jobs the flow control is not told the job is done until the adapter callback
     * runs, so the job stays in progress while the request is in flight.
     */
    public void visit(SceneDeleteElementJob job) {

        Model model = getModel(job.getRequest(), job);
        // A null model means getModel has already ended the job with the error, so returning here
        // keeps the job from being ended twice.
        if (model == null) return;

        // The cast assumes an element delete job always carries a SceneDelete request; any other
        // request type would throw ClassCastException here.
        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneDelete) job.getRequest());
        getAdapter().delete(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                // Routed through finishWithResult, which passes the error to jobDone and defers
                // handing the response to the job until the flow control runs the runnable.
                finishWithResult(FunctionalityControlSceneVisitor.this, job, clientResponse, errorType);
            }
        });
    }

    /**
     * Group variant: the request is sent and the job is reported done right away with no error and
     * no runnable, so the flow control does not wait for replies.
     */
    public void visit(SceneDeleteGroupJob job) {

        // A canceled group job ends before any model lookup or send; TASK_CANCELED goes to jobDone
        // and, through the runnable, to the job with a null response.
        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneDelete) job.getRequest());
        getAdapter().delete(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                // The job is called directly rather than through jobDone, because the flow control
                // has already been told this job is done.
                job.handleResult(clientResponse, errorType);
            }
        });

        // Group responses are handled by the callback after the flow control moves on
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Same element flow as delete, but the request is cast to SceneGet and sent with the adapter's
     * get call.
     */
    public void visit(SceneGetElementJob job) {

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneGet) job.getRequest());
        getAdapter().get(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                finishWithResult(FunctionalityControlSceneVisitor.this, job, clientResponse, errorType);
            }
        });
    }

    /**
     * Group get follows the group delete pattern: a cancel check first, then the send, then an
     * immediate jobDone.
     */
    public void visit(SceneGetGroupJob job) {

        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneGet) job.getRequest());
        getAdapter().get(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                job.handleResult(clientResponse, errorType);
            }
        });

        // Group responses are handled by the callback after the flow control moves on
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Element recall casts the request to SceneRecall and finishes only when the recall callback
     * reports back.
     */
    public void visit(SceneRecallElementJob job) {

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneRecall) job.getRequest());
        getAdapter().recall(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                finishWithResult(FunctionalityControlSceneVisitor.this, job, clientResponse, errorType);
            }
        });
    }

    /**
     * Group recall: a canceled job never reaches the adapter; otherwise the callback passes each
     * result straight to the job.
     */
    public void visit(SceneRecallGroupJob job) {

        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneRecall) job.getRequest());
        getAdapter().recall(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                job.handleResult(clientResponse, errorType);
            }
        });

        // Group responses are handled by the callback after the flow control moves on
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Register get uses the adapter's getRegister call, and the request must be a
     * SceneRegisterGet.
     */
    public void visit(SceneRegisterGetElementJob job) {

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneRegisterGet) job.getRequest());
        getAdapter().getRegister(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                finishWithResult(FunctionalityControlSceneVisitor.this, job, clientResponse, errorType);
            }
        });
    }

    /**
     * Group register get shares the group pattern, so jobDone runs before any response arrives.
     */
    public void visit(SceneRegisterGetGroupJob job) {

        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneRegisterGet) job.getRequest());
        getAdapter().getRegister(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                job.handleResult(clientResponse, errorType);
            }
        });

        // Group responses are handled by the callback after the flow control moves on
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Element store casts the request to SceneStore and waits for the store callback before ending
     * the job.
     */
    public void visit(SceneStoreElementJob job) {

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneStore) job.getRequest());
        getAdapter().store(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                finishWithResult(FunctionalityControlSceneVisitor.this, job, clientResponse, errorType);
            }
        });
    }

    /**
     * Group store: cancel check, model lookup, send, then an immediate jobDone with a null error.
     */
    public void visit(SceneStoreGroupJob job) {

        if (job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }

        Model model = getModel(job.getRequest(), job);
        if (model == null) return;

        SceneClientRequest clientRequest = new SceneClientRequest<>(job, model, (SceneStore) job.getRequest());
        getAdapter().store(clientRequest, new SceneAdapter.SceneClientCallback() {
            @Override
            public void result(SceneClientRequest clientRequest, SceneClientResponse clientResponse, ErrorType errorType) {
                job.handleResult(clientResponse, errorType);
            }
        });

        // Group responses are handled by the callback after the flow control moves on
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Static bridge used by the element callbacks, which pass the enclosing visitor explicitly; it
     * only forwards to that visitor's jobDoneWithHandleResult.
     */
    static void finishWithResult(FunctionalityControlSceneVisitor thiz, SceneJobBase job, SceneClientResponse response, ErrorType errorType) {
        thiz.jobDoneWithHandleResult(job, response, errorType);
    }

    /**
     * Ends the job through the flow control and defers the job's own handleResult to the supplied
     * runnable, so the job sees its result only when the flow control runs it. For example, a
     * cancel passes a null response and a TASK_CANCELED error to both jobDone and handleResult.
     */
    private void jobDoneWithHandleResult(final SceneJobBase job, final SceneClientResponse response, final ErrorType errorType) {
        getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
            @Override
            public void run() {
                job.handleResult(response, errorType);
            }
        });
    }

    /**
     * Fetched from the shared adapter instance on every call instead of being stored in a field.
     */
    SceneAdapter getAdapter() {
        return SceneAdapter.getInstance();
    }

    /**
     * Returns the SIG model for the request. On ApiException it ends the job with an ErrorType
     * built from the exception and returns null, and every visit returns on null.
     */
    Model getModel(SceneRequestPrivate request, SceneJobBase job) {

        Model ret = null;

        try {
            ret = getStackModelFinder().getSigModel(request);
        } catch (ApiException e) {
            // Finish the job with the error; null tells the caller to stop
            jobDoneWithHandleResult(job, null, new ErrorType(e));
        }

        return ret;
    }

    /**
     * A new finder is built for each lookup, so no state carries over between calls.
     */
    StackModelFinder getStackModelFinder(){
        return new StackModelFinder();
    }
}
