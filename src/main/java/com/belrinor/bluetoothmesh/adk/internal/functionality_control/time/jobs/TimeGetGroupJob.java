/*
 * Runs a Time Get sent to a group and passes each handled reply, parsed into a TimeStatus, to the
 * stored handler. No element is stored, so a success names the element found from the reply's
 * source address; cloneVisitable builds a new job with the same group, handler and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeStatusImpl;

public class TimeGetGroupJob extends TimeGetGroupJobBase<TimeGet, TimeStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        // An error goes to the handler with the group only; a null response without an error
        // becomes an UNKNOWN error.
        if(errorType != null) {
            this.getHandler().error(this.getGroup(), errorType);
        } else {
            if(response != null){
                TimeStatusImpl result = new TimeStatusImpl(response.getData());
                // The sender is looked up by the reply's source address, so a reply from 0x0005 is
                // reported against the group element at 0x0005.
                this.getHandler().success(this.getGroup().findElementByAddress(response.getSrc()), this.getGroup(), result);
            } else {
                this.getHandler().error(this.getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
            }
        }
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        TimeGetGroupJob result = new TimeGetGroupJob();
        result.setGroup(this.getGroup());
        result.setHandler(this.getHandler());
        result.setRequest(this.getRequest());
        return result;
    }
}
