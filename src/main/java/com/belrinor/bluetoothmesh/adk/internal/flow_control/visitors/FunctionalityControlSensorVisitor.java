/*
 * Runs sensor read and write jobs through a shared sensor adapter, then reports each job's outcome
 * back to the owning flow control. Each visit method first resolves the SIG model from the job's
 * property via getSensorModel, which finishes the job with an error and returns null if the lookup
 * throws. It then builds a SensorClientRequest and calls the matching adapter operation. Element
 * jobs are finished only when the adapter callback fires, through jobDoneWithHandleResult. Group
 * jobs are first checked for cancellation and are finished with flow control right after the
 * request is sent, while their result handler runs later from the callback.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackModelFinder;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorAdapter;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientRequest;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlElementSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetCadenceStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetColumnStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetDescriptionsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSeriesStatusJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorGetSettingsJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetCadenceJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.ControlGroupSensorSetSettingJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlElementSensorJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlGroupSensorJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base.ControlSensorJobBase;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * Adds no fields of its own: all state is reached through the parent visitor, the singleton
 * SensorAdapter and a fresh StackModelFinder per lookup.
 */
public class FunctionalityControlSensorVisitor extends FlowControlSubVisitor {
    
    /**
     * The given FlowControlVisitor is what getVisitor() later uses to reach the flow control that
     * every job is reported to.
     */
    public FunctionalityControlSensorVisitor(FlowControlVisitor visitor) {
        super(visitor);
    }
    
    /**
     * Returns null after the job has already been finished with the lookup's ApiException, so
     * callers must return at once and must not report the job again.
     */
    private Model getSensorModel(GenericProperty propertyModel, final ControlElementSensorJobBase job) {
        try {
            return getStackModelFinder().getSigModel(propertyModel);
        } catch (ApiException e) {
            // The job gets a null response and an ErrorType wrapping the exception; this runs
            // inside the catch, before the method returns null.
            jobDoneWithHandleResult(job, null, new ErrorType(e));
        }
        
        return null;
    }
    
    /**
     * Same lookup and failure path as the element overload; the two overloads let both job
     * families pass their own base type.
     */
    private Model getSensorModel(GenericProperty propertyModel, final ControlGroupSensorJobBase job) {
        try {
            return getStackModelFinder().getSigModel(propertyModel);
        } catch (ApiException e) {
            jobDoneWithHandleResult(job, null, new ErrorType(e));
        }
        return null;
    }

    /**
     * Supplies no FlowControlVisitor; the implicit super() call leaves whatever
     * FlowControlSubVisitor's no-argument constructor sets as the only source for getVisitor().
     */
    FunctionalityControlSensorVisitor() {
    }
    
    /**
     * Static entry point used by the anonymous adapter callbacks, which pass the enclosing
     * instance in as FunctionalityControlSensorVisitor.this.
     */
    static void finishJobWithResult(FunctionalityControlSensorVisitor visitor, ControlSensorJobBase job, SensorClientResponse response, ErrorType error) {
        visitor.jobDoneWithHandleResult(job, response, error);
    }
    /**
     * Single path that hands a finished job, its error and its result delivery to flow control. A
     * null error means success, and the response may be null on failure or cancellation.
     */
    private void jobDoneWithHandleResult(final ControlSensorJobBase job, final SensorClientResponse response, final ErrorType error) {
        // handleResult is wrapped in the Runnable given to jobDone rather than called directly, so
        // jobDone decides when the job's own handler sees the response.
        getVisitor().getFlowControl().jobDone(job, error, new Runnable() {
            @Override
            public void run() {
                job.handleResult(response, error);
            }
        });
    }

    /**
     * Every visit uses the same adapter instance returned by SensorAdapter.getInstance().
     */
    SensorAdapter getSensorAdapter() {
        return SensorAdapter.getInstance();
    }
    
    /**
     * Returns a new finder on each call, so no lookup state carries over between jobs. Being
     * package-private and non-final, a subclass in the same package can supply another finder.
     */
    StackModelFinder getStackModelFinder() {
        return new StackModelFinder();
    }
    
    
    /**
     * Element cadence read: the model is resolved, the adapter's getCadence is called, and the job
     * stays unfinished in flow control until that callback reports back.
     */
    public void visitControlElementSensorGetCadenceStatusJob(final ControlElementSensorGetCadenceStatusJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        // A null model means getSensorModel has already finished the job with an error, so no
        // request may be sent.
        if(sensorModel == null) {
            return;
        }
        
        // The request pairs the job, which carries the operation's parameters, with the resolved
        // model; the same shape is used by every visit method here.
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        // Both response and error from the adapter are forwarded unchanged; the request argument
        // of the callback is ignored.
        getSensorAdapter().getCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                // This is the only point where a successfully dispatched element job is reported
                // done, carrying whatever error the adapter returned.
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element column read, sent through getColumn and finished in the callback like the cadence
     * read.
     */
    public void visitControlElementSensorGetColumnStatusJob(final ControlElementSensorGetColumnStatusJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getColumn(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element descriptions read, sent through the adapter's getDescriptor and finished when its
     * callback fires.
     */
    public void visitControlElementSensorGetDescriptionsJob(final ControlElementSensorGetDescriptionsJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getDescriptor(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element sensor value read via the adapter's get; a model lookup failure ends the job before
     * any request exists.
     */
    public void visitControlElementSensorGetJob(final ControlElementSensorGetJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().get(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element series read via getSeries, finished with the callback's response and error.
     */
    public void visitControlElementSensorGetSeriesStatusJob(final ControlElementSensorGetSeriesStatusJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getSeries(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element single-setting read via getSetting, finished in the callback.
     */
    public void visitControlElementSensorGetSettingJob(final ControlElementSensorGetSettingJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element settings list read via getSettings, finished in the callback.
     */
    public void visitControlElementSensorGetSettingsJob(final ControlElementSensorGetSettingsJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getSettings(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element cadence write via setCadence. Unlike the group variant, no cancellation check is
     * made here before sending.
     */
    public void visitControlElementSensorSetCadenceJob(final ControlElementSensorSetCadenceJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().setCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Element setting write via setSetting, finished in the callback.
     */
    public void visitControlElementSensorSetSettingJob(final ControlElementSensorSetSettingJob job) {
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
        
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().setSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                finishJobWithResult(FunctionalityControlSensorVisitor.this, job, response, error);
            }
        });
    }
    
    /**
     * Group cadence read. Unlike the element methods, flow control is told the job is done as soon
     * as the request is handed to the adapter, and the result reaches the job later and
     * separately.
     */
    public void visitControlGroupSensorGetCadenceStatusJob(final ControlGroupSensorGetCadenceStatusJob job) {
    
        // A canceled job never reaches model lookup or the adapter. For example, a canceled group
        // job ends with a null response and TASK_CANCELED delivered through the jobDone Runnable.
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
    
        // The group overload of getSensorModel is chosen because the job's static type is a
        // ControlGroupSensorJobBase.
        Model sensorModel = getSensorModel(job.getModel(), job);
        // Returning here keeps the job from being reported done a second time, since the failed
        // lookup already called jobDone with its error.
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                // The result goes straight to the job's handler, outside flow control, because the
                // job has already been released by the jobDone call below.
                job.handleResult(response, error);
            }
        });
        // Called right after the request is handed to the adapter, with no error and no Runnable,
        // so flow control can move on without waiting for the response.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group column read; same order as the other group jobs: cancellation check, model lookup,
     * getColumn dispatch, then immediate jobDone.
     */
    public void visitControlGroupSensorGetColumnStatusJob(final ControlGroupSensorGetColumnStatusJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getColumn(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                // Runs whenever the adapter answers, possibly after flow control has already
                // released the job.
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group descriptions read through getDescriptor, released from flow control as soon as the
     * request is sent.
     */
    public void visitControlGroupSensorGetDescriptionsJob(final ControlGroupSensorGetDescriptionsJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getDescriptor(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group sensor value read through get; canceled jobs are finished with TASK_CANCELED before
     * any lookup.
     */
    public void visitControlGroupSensorGetJob(final ControlGroupSensorGetJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().get(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        // A null error here only means the request was dispatched, not that the read succeeded;
        // the adapter's error arrives through handleResult.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group series read through getSeries, with the same dispatch-then-release order.
     */
    public void visitControlGroupSensorGetSeriesStatusJob(final ControlGroupSensorGetSeriesStatusJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getSeries(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group single-setting read through getSetting.
     */
    public void visitControlGroupSensorGetSettingJob(final ControlGroupSensorGetSettingJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group settings list read through getSettings.
     */
    public void visitControlGroupSensorGetSettingsJob(final ControlGroupSensorGetSettingsJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().getSettings(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group cadence write through setCadence, released right after dispatch.
     */
    public void visitControlGroupSensorSetCadenceJob(final ControlGroupSensorSetCadenceJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().setCadence(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
    
    /**
     * Group setting write through setSetting; its response and error reach the job only through
     * the callback's direct handleResult call.
     */
    public void visitControlGroupSensorSetSettingJob(final ControlGroupSensorSetSettingJob job) {
    
        if(job.isCanceled()) {
            jobDoneWithHandleResult(job, null, new ErrorType(ErrorType.TYPE.TASK_CANCELED));
            return;
        }
        
        Model sensorModel = getSensorModel(job.getModel(), job);
        if(sensorModel == null) {
            return;
        }
    
        SensorClientRequest request = new SensorClientRequest<>(job, sensorModel);
        getSensorAdapter().setSetting(request, new SensorAdapter.SensorClientCallback() {
            @Override
            public void result(SensorClientRequest request, SensorClientResponse response, ErrorType error) {
                job.handleResult(response, error);
            }
        });
        // This reports only the dispatch, with no error, so any failure of the write is seen
        // solely by the job's own handler.
        getVisitor().getFlowControl().jobDone(job, null, null);
    }
}
