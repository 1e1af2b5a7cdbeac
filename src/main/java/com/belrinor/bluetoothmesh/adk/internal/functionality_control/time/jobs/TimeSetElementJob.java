/*
 * Sets the time on one element and passes the returned status, parsed into a TimeStatus, to the
 * stored callback. The visitor reaches the job through accept, and cloneVisitable yields a new job
 * holding the same element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;

public class TimeSetElementJob extends TimeSetElementJobBase<TimeSet,TimeStatus> {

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
        // Dispatches to the time visitor's overload for TimeSetElementJob.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeSetElementJob result = new TimeSetElementJob();
        result.setElement(this.getElement());
        result.setGroup(this.getGroup());
        result.setCallback(this.getCallback());
        result.setRequest(this.getRequest());
        return result;
    }
}
