/*
 * Writes the time role of one element and reports the status the element sends back, parsed into a
 * TimeRoleStatus, to the stored callback. accept routes the job to the time visitor, and
 * cloneVisitable creates a new job with the same element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeRoleSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeRoleStatusImpl;

public class TimeRoleSetElementJob extends TimeSetElementJobBase<TimeRoleSet, TimeRoleStatus> {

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
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The new job starts with no state of its own, so element, group, callback and request are
        // each passed over explicitly.
        TimeRoleSetElementJob result = new TimeRoleSetElementJob();
        result.setElement(this.getElement());
        result.setGroup(this.getGroup());
        result.setCallback(this.getCallback());
        result.setRequest(this.getRequest());
        return result;
    }
}
