/*
 * Runs a Time Get aimed at one element and turns the reply into a TimeStatus delivered to the
 * stored callback. The flow-control visitor dispatches the job through accept, and cloneVisitable
 * makes a fresh job with the same element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;

public class TimeGetElementJob extends TimeGetElementJobBase<TimeGet, TimeStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        if(errorType != null) {
            this.getCallback().error(this.getElement(), this.getGroup(), errorType);
        } else {
            if(response != null){
                TimeStatusImpl result = new TimeStatusImpl(response.getData());
                this.getCallback().success(this.getElement(), this.getGroup(), result);
            } else {
                this.getCallback().error(this.getElement(), this.getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Routes to the time visitor's visit overload for this job type.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeGetElementJob result = new TimeGetElementJob();
        result.setElement(this.getElement());
        result.setGroup(this.getGroup());
        result.setCallback(this.getCallback());
        result.setRequest(this.getRequest());
        return result;
    }
}
