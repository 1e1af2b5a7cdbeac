/*
 * Runs a TAI-UTC delta set request against one element and reports the outcome to that element's
 * callback. The flow-control visitor dispatches the job. A copy can be made with the same four
 * settings. A successful response is decoded into a delta status before the callback is invoked.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeTaiUtcDeltaSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;

public class TimeTaiUtcDeltaSetElementJob extends TimeSetElementJobBase<TimeTaiUtcDeltaSet,TimeTaiUtcDeltaStatus> {


    @Override
    public void accept(FlowControlVisitor visitor) {
        // Double dispatch: the time visitor's overload for this concrete class decides how the job
        // is sent.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy is a new job, but it refers to the same element, group, callback and request
        // objects.
        TimeTaiUtcDeltaSetElementJob job = new TimeTaiUtcDeltaSetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {
        // An error wins even if a response is also passed. A call with neither an error nor a
        // response is reported as an UNKNOWN error.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        }else if(response != null){
            TimeTaiUtcDeltaStatusImpl status = new TimeTaiUtcDeltaStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        }else{
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
