/*
 * Runs generic and vendor control jobs, for single elements and for groups. Each job's target
 * model is located, then a get, get-with-params, set or vendor set request is built and passed to
 * the shared GenericAdapter. Element jobs and both vendor jobs report to the flow control from the
 * adapter callback, wrapping handleResult in a Runnable given to jobDone. Group get and group SIG
 * set jobs check cancellation first, then send and call jobDone at once, so later responses reach
 * handleResult directly. Any ApiException while finding the model ends the job with that error,
 * and no request is sent.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.GenericAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlGetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.GenericControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request.VendorControlSetRequest;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupGetWithParamsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetVendorJob;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

public class FunctionalityControlVisitor extends FlowControlSubVisitor {

    public FunctionalityControlVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }

    /**
     * Element get. The job stays open until the adapter answers, and then jobDone receives the
     * error together with a Runnable that delivers the response.
     */
    public void visit(final ControlElementGetJob job){
        GenericControlGetRequest request;
        Model model;
        // Model lookup is the only step here that can fail synchronously. Its ApiException becomes
        // an ErrorType and is reported with a null result, and the method returns before any
        // request exists.
        try {
            model = getStackModelFinder().getSigModel(job.getRequest());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        request = new GenericControlGetRequest(job, model);
        getControlAdapter().getValue(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(final GenericControlGetResponse response, final ErrorType error) {
                FunctionalityControlVisitor.this.getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the plain element get, but the request goes through getValueWithParams instead
     * of getValue.
     */
    public void visit(final ControlElementGetWithParamsJob job){
        GenericControlGetRequest request;
        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        request = new GenericControlGetRequest(job, model);
        getControlAdapter().getValueWithParams(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(final GenericControlGetResponse response, final ErrorType error) {
                FunctionalityControlVisitor.this.getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }


    /**
     * Element set. Its callback uses the same GenericControlGetResponse type as the gets, so the
     * set's answer reaches handleResult in that form.
     */
    public void visit(final ControlElementSetJob job) {
        GenericControlSetRequest request;
        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        request = new GenericControlSetRequest(job, model);
        getControlAdapter().setValue(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(final GenericControlGetResponse response, final ErrorType error) {
                FunctionalityControlVisitor.this.getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }

    /**
     * Vendor set differs from the SIG paths in two ways. The model comes from getVendorModel using
     * the request's local vendor model, and the result is a boolean, so a failed lookup reports
     * false instead of null.
     */
    public void visit(final ControlElementSetVendorJob job) {
        VendorControlSetRequest request;
        Model model;
        try {
            model = getStackModelFinder().getVendorModel(job.getRequest().getLocalVendorModel());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(false, error);
                }
            });
            return;
        }

        request = new VendorControlSetRequest<>(job, model);
        getControlAdapter().setVendorValue(request, new GenericAdapter.SetVendorValueCallback() {
            @Override
            public void result(final VendorControlSetRequest request, final boolean response, final ErrorType error) {
                FunctionalityControlVisitor.this.getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }


    /**
     * Group get. A canceled job is finished with TASK_CANCELED before any lookup, so nothing is
     * sent for it.
     */
    public void visit(final ControlGroupGetJob job) {
        if (job.isCanceled()) {
            final  ErrorType errorType = new ErrorType(ErrorType.TYPE.TASK_CANCELED);
            getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, errorType);
                }
            });
            return;
        }

        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        GenericControlGetRequest request = new GenericControlGetRequest(job, model);
        getControlAdapter().getValue(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(GenericControlGetResponse response, ErrorType error) {
                // The response is handed to the job directly, because the job is reported done
                // right after sending.
                job.handleResult(response, error);
            }
        });
        // jobDone runs with no error and no Runnable before any response, so the flow control
        // treats the group get as complete once the request is sent.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Generic over the request's model type T. Otherwise it follows the group get's order: cancel
     * check, lookup, getValueWithParams, then an immediate jobDone.
     */
    public <T extends ControlValueGetWithParamsSigModel<T>> void visit(final ControlGroupGetWithParamsJob<T> job) {
        if (job.isCanceled()) {
            final ErrorType errorType = new ErrorType(ErrorType.TYPE.TASK_CANCELED);
            getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, errorType);
                }
            });
            return;
        }

        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        GenericControlGetRequest request = new GenericControlGetRequest(job, model);
        getControlAdapter().getValueWithParams(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(GenericControlGetResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group SIG set, in the same order as the group gets. Responses that arrive after the
     * immediate jobDone go to handleResult directly.
     */
    public void visit(final ControlGroupSetJob job) {
        if (job.isCanceled()) {
            final ErrorType errorType = new ErrorType(ErrorType.TYPE.TASK_CANCELED);
            getVisitor().getFlowControl().jobDone(job, errorType, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, errorType);
                }
            });
            return;
        }

        Model model;
        try {
            model = getStackModelFinder().getSigModel(job.getRequest());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(null, error);
                }
            });
            return;
        }
        GenericControlSetRequest request = new GenericControlSetRequest(job, model);
        getControlAdapter().setValue(request, new GenericAdapter.GenericClientCallback() {
            @Override
            public void result(GenericControlGetResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }

    /**
     * Group vendor set has no cancel check. Unlike the other group jobs, it keeps the job open
     * until the adapter callback and then completes it through jobDone, the same way as the
     * element vendor set.
     */
    public void visit(final ControlGroupSetVendorJob job) {
        VendorControlSetRequest request;
        Model model;
        try {
            model = getStackModelFinder().getVendorModel(job.getRequest().getLocalVendorModel());
        } catch (ApiException e) {
            ErrorType error = new ErrorType(e);
            getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                @Override
                public void run() {
                    job.handleResult(false, error);
                }
            });
            return;
        }

        request = new VendorControlSetRequest<>(job, model);
        getControlAdapter().setVendorValue(request, new GenericAdapter.SetVendorValueCallback() {
            @Override
            public void result(VendorControlSetRequest request, boolean response, ErrorType error) {
                FunctionalityControlVisitor.this.getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
                    @Override
                    public void run() {
                        job.handleResult(response, error);
                    }
                });
            }
        });
    }

    /**
     * Package-private constructor that takes no FlowControlVisitor. What getVisitor returns
     * afterwards depends on FlowControlSubVisitor's no-argument constructor.
     */
    FunctionalityControlVisitor() {
        super();
    }

    /**
     * Shared adapter instance. It is package-private, so a subclass in this package can return
     * another.
     */
    GenericAdapter getControlAdapter() {
        return GenericAdapter.getInstance();
    }

    /**
     * A fresh finder is made for each lookup.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }
}
