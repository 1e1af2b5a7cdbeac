/*
 * Runs Light Control get and set jobs for elements and for groups. Each visit looks up the SIG
 * model for the job's state, wraps job, model and state in a LightControlClientRequest, and hands
 * it to the shared LightControlAdapter. Element jobs stay open until the adapter's callback
 * arrives, then finish through jobDone with a Runnable that delivers the response. Group jobs
 * first check for cancellation, report themselves done right after sending, and later pass the
 * callback's response straight to handleResult. A model lookup that throws finishes the job with
 * an error before any request is built.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlLightOnOffGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlOccupancyModeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.get.LightControlPropertyGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlLightOnOffSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlOccupancyModeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.set.LightControlPropertySet;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.light_control.LightControlClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlElementSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupGetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetLightOnOffJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetOccupancyModeJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.LightControlGroupSetPropertyJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class FunctionalityControlLightControlVisitor extends FlowControlSubVisitor {
	/**
	 * Element jobs are finished only when the adapter answers: the callback goes through
	 * finishJobWithResult, which tells the flow control the job is done and gives it a Runnable
	 * that calls handleResult with the response and error.
	 */
	public void visit(final LightControlElementGetModeJob job) {

		Model model = getLightControlModel(job);

		// When the lookup threw, getLightControlModel has already finished the job with that error
		// and returned null; returning here keeps the job from being sent or finished a second
		// time.
		if (model == null) {
			return;
		}

		// The cast assumes the job's state is a LightControlModeGet; any other state class throws
		// ClassCastException before anything is sent.
		LightControlClientRequest<LightControlModeGet> request = new LightControlClientRequest<>(job, model, (LightControlModeGet) job.getState());

		getAdapter().getMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				// The outer instance is passed so the job is finished through this visitor's flow
				// control, not through the anonymous callback.
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, sending an occupancy-mode get.
	 */
	public void visit(final LightControlElementGetOccupancyModeJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlOccupancyModeGet> request = new LightControlClientRequest<>(job,
				model, (LightControlOccupancyModeGet) job.getState());

		getAdapter().getOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, sending a light on/off get.
	 */
	public void visit(final LightControlElementGetOnOffJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlLightOnOffGet> request = new LightControlClientRequest<>(job,
				model, (LightControlLightOnOffGet) job.getState());

		getAdapter().getLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, sending a property get.
	 */
	public void visit(final LightControlElementGetPropertyJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlPropertyGet> request = new LightControlClientRequest<>(job,
				model, (LightControlPropertyGet) job.getState());

		getAdapter().getProperty(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, but sends a light on/off set with the job's state
	 * as the message.
	 */
	public void visit(final LightControlElementSetLightOnOffJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlLightOnOffSet> request = new LightControlClientRequest<>(job,
				model, (LightControlLightOnOffSet) job.getState());

		getAdapter().setLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, sending a mode set.
	 */
	public void visit(final LightControlElementSetModeJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlModeSet> request = new LightControlClientRequest<>(job,
				model, (LightControlModeSet) job.getState());

		getAdapter().setMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, sending an occupancy-mode set.
	 */
	public void visit(final LightControlElementSetOccupancyModeJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlOccupancyModeSet> request = new LightControlClientRequest<>(job,
				model, (LightControlOccupancyModeSet) job.getState());

		getAdapter().setOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Same flow as the element get-mode visit, sending a property set.
	 */
	public void visit(final LightControlElementSetPropertyJob job) {

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlPropertySet> request = new LightControlClientRequest<>(job,
				model, (LightControlPropertySet) job.getState());

		getAdapter().setProperty(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				finishJobWithResult(FunctionalityControlLightControlVisitor.this, job, response, error);
			}
		});
	}

	/**
	 * Group jobs use a different order from element jobs. They check for cancellation, look up the
	 * model, send the request, and then tell the flow control the job is done without waiting for
	 * a reply. Any later reply reaches the job only through the callback.
	 */
	public void visit(final LightControlGroupGetLightOnOffJob job) {
		// A canceled job is finished at once through jobDoneWithHandleResult. For example, a
		// canceled group on/off get reaches handleResult with a null response and TASK_CANCELED,
		// and nothing is sent to the adapter.
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlLightOnOffGet> request = new LightControlClientRequest<>(job,
				model, (LightControlLightOnOffGet) job.getState());

		getAdapter().getLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				// No jobDone here: the flow control was already told the job finished right after
				// sending, so the callback only delivers the response and error to the job.
				job.handleResult(response, error);
			}
		});

		// Reports the job done with a null error and no Runnable as soon as the request has been
		// handed to the adapter. This lets the flow control move on while replies are still
		// outstanding.
		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending a mode get.
	 */
	public void visit(final LightControlGroupGetModeJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlModeGet> request = new LightControlClientRequest<>(job,
				model, (LightControlModeGet) job.getState());

		getAdapter().getMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending an occupancy-mode get.
	 */
	public void visit(final LightControlGroupGetOccupancyModeJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlOccupancyModeGet> request = new LightControlClientRequest<>(job,
				model, (LightControlOccupancyModeGet) job.getState());

		getAdapter().getOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending a property get.
	 */
	public void visit(final LightControlGroupGetPropertyJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlPropertyGet> request = new LightControlClientRequest<>(job,
				model, (LightControlPropertyGet) job.getState());

		getAdapter().getProperty(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending a light on/off set with the job's state.
	 */
	public void visit(final LightControlGroupSetLightOnOffJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlLightOnOffSet> request = new LightControlClientRequest<>(job,
				model, (LightControlLightOnOffSet) job.getState());

		getAdapter().setLightOnOff(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending a mode set.
	 */
	public void visit(final LightControlGroupSetModeJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlModeSet> request = new LightControlClientRequest<>(job,
				model, (LightControlModeSet) job.getState());

		getAdapter().setMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending an occupancy-mode set.
	 */
	public void visit(final LightControlGroupSetOccupancyModeJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlOccupancyModeSet> request = new LightControlClientRequest<>(job,
				model, (LightControlOccupancyModeSet) job.getState());

		getAdapter().setOccupancyMode(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	/**
	 * Same order as the group on/off get visit, sending a property set.
	 */
	public void visit(final LightControlGroupSetPropertyJob job) {
		if (job.isCanceled()) {
			jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
			return;
		}

		Model model = getLightControlModel(job);

		if (model == null) {
			return;
		}

		LightControlClientRequest<LightControlPropertySet> request = new LightControlClientRequest<>(job,
				model, (LightControlPropertySet) job.getState());

		getAdapter().setProperty(request, new LightControlAdapter.LightControlClientCallback() {
			@Override
			public void result(LightControlClientRequest request, LightControlClientResponse response, ErrorType error) {
				job.handleResult(response, error);
			}
		});

		getVisitor().getFlowControl().jobDone(job, null, null);
	}

	public FunctionalityControlLightControlVisitor(FlowControlVisitor visitor) {
		super(visitor);
	}

	/**
	 * Static, package-private entry point used by the element callbacks. It forwards to the given
	 * visitor's private jobDoneWithHandleResult, so each job finishes through that visitor's flow
	 * control.
	 */
	static void finishJobWithResult(FunctionalityControlLightControlVisitor visitor, final LightControlJobBase job, final LightControlClientResponse response, ErrorType error) {
		visitor.jobDoneWithHandleResult(job, response, error);
	}

	/**
	 * Shared finishing step for cancellations, lookup failures and element replies. The Runnable
	 * is handed to jobDone rather than run here, so when handleResult runs with the response and
	 * error is up to the flow control.
	 */
	private void jobDoneWithHandleResult(final LightControlJobBase job, final LightControlClientResponse response, final ErrorType error) {
		getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
			@Override
			public void run() {
				job.handleResult(response, error);
			}
		});
	}

	/**
	 * Returns the adapter singleton on every call. It is package-private, so a subclass in the
	 * same package can supply another adapter.
	 */
	LightControlAdapter getAdapter() {
		return LightControlAdapter.getInstance();
	}

	/**
	 * Asks the stack model finder for the SIG model that matches the job's state. If the finder
	 * throws ApiException, the job is finished here with that error and null is returned. Every
	 * visit checks for that null before building a request.
	 */
	Model getLightControlModel(LightControlJobBase job) {
		try {
			return getStackModelFinder().getSigModel(job.getState());
		} catch (ApiException e) {
			// The ApiException is wrapped in an ErrorType, and the response is null because no
			// request was sent.
			jobDoneWithHandleResult(job, null, new ErrorType(e));
			return null;
		}
	}

	/**
	 * Builds a new StackModelFinder on each lookup. Like getAdapter, it is package-private and can
	 * be overridden by a subclass in the same package.
	 */
	StackModelFinder getStackModelFinder() {
		return new StackModelFinder();
	}
}
