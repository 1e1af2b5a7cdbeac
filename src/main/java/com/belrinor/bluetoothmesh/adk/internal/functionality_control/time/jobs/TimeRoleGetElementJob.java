/*
 * Reads the time role of one element and passes the reply, parsed into a TimeRoleStatus, to the
 * stored callback. Dispatch goes through the time visitor in accept, and cloneVisitable builds a
 * new job carrying the same element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeRoleGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;

public class TimeRoleGetElementJob extends TimeGetElementJobBase<TimeRoleGet, TimeRoleStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        if(errorType != null) {
            this.getCallback().error(this.getElement(), this.getGroup(), errorType);
        } else {
            if(response != null){
                TimeRoleStatusImpl result = new TimeRoleStatusImpl(response.getData());
                this.getCallback().success(this.getElement(), this.getGroup(), result);
            } else {
                this.getCallback().error(this.getElement(), this.getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Picks the time visitor's visit overload for TimeRoleGetElementJob.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeRoleGetElementJob result = new TimeRoleGetElementJob();
        result.setElement(this.getElement());
        result.setGroup(this.getGroup());
        result.setCallback(this.getCallback());
        result.setRequest(this.getRequest());
        return result;
    }

}
