/*
 * Sends bind and unbind requests for a job's model through a FunctionalityBinderAdapter. When the
 * adapter's callback fires, it reports the job done to the flow control with the returned error,
 * along with a Runnable that passes the same error to the job's handleResult. Both visit methods
 * build the request from the job with buildWithModel and differ only in the adapter call they
 * make.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.FunctionalityBinderAdapter;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.request.FunctionalityBinderGenericRequestSet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response.FunctionalityBinderGenericResponseSet;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetBindJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_binder.jobs.FunctionalityBinderSetUnbindJob;

public class FunctionalityBinderVisitor extends FlowControlSubVisitor {

	/**
	 * Created for each visitor; setBinderAdapter replaces it, and visit calls made after that use
	 * the replacement.
	 */
	private FunctionalityBinderAdapter binderAdapter = new FunctionalityBinderAdapter();

	public void visit(final FunctionalityBinderSetBindJob job) {

		FunctionalityBinderGenericRequestSet requestSet = FunctionalityBinderGenericRequestSet.buildWithModel(job);
		binderAdapter.setModelBinding(requestSet, new FunctionalityBinderAdapter.SetModelApplicationKeyBindingsCallback() {
			@Override
			public void result(FunctionalityBinderGenericRequestSet request, FunctionalityBinderGenericResponseSet response, final ErrorType error) {
				// The same error reaches both jobDone and, through the Runnable, the job's
				// handleResult; the request and response objects are not used.
				getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
					@Override
					public void run() {
						job.handleResult(error);
					}
				});
			}
		});
	}

	public void visit(final FunctionalityBinderSetUnbindJob job) {
		FunctionalityBinderGenericRequestSet requestSet = FunctionalityBinderGenericRequestSet.buildWithModel(job);
		binderAdapter.setModelUnbinding(requestSet, new FunctionalityBinderAdapter.SetModelApplicationKeyBindingsCallback() {
			@Override
			public void result(FunctionalityBinderGenericRequestSet request, FunctionalityBinderGenericResponseSet response, final ErrorType error) {
				getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
					@Override
					public void run() {
						job.handleResult(error);
					}
				});
			}
		});
	}

	public FunctionalityBinderVisitor(FlowControlVisitor visitor) {
		super(visitor);
	}

	public void setBinderAdapter(FunctionalityBinderAdapter binderAdapter) {
		this.binderAdapter = binderAdapter;
	}
}
