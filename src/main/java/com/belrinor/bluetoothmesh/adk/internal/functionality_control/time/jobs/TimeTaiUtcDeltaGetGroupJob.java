/*
 * Reads the TAI-UTC delta from a group, parsing each handled reply into a TimeTaiUtcDeltaStatus
 * for the stored handler. No element is stored, and the sender is found from the reply's source
 * address. cloneVisitable therefore copies only group, handler and request into the new job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;

public class TimeTaiUtcDeltaGetGroupJob extends TimeGetGroupJobBase<TimeTaiUtcDeltaGet, TimeTaiUtcDeltaStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        // Errors go to the handler with only the group; no error and no response gives an UNKNOWN
        // error.
        if(errorType != null) {
            this.getHandler().error(this.getGroup(), errorType);
        } else {
            if(response != null){
                TimeTaiUtcDeltaStatusImpl result = new TimeTaiUtcDeltaStatusImpl(response.getData());
                // The element passed to success comes from findElementByAddress with the reply's
                // source, so a reply from 0x0010 is reported against the group element at 0x0010.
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
        TimeTaiUtcDeltaGetGroupJob result = new TimeTaiUtcDeltaGetGroupJob();
        result.setGroup(this.getGroup());
        result.setHandler(this.getHandler());
        result.setRequest(this.getRequest());
        return result;
    }
}
