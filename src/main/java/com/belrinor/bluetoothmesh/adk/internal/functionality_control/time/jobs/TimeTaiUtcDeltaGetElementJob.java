/*
 * Reads the TAI-UTC delta of one element and hands the reply, parsed into a TimeTaiUtcDeltaStatus,
 * to the stored callback. Like the other time element jobs, accept routes it through the time
 * visitor, and cloneVisitable builds a new job with the same element, group, callback and request.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeTaiUtcDeltaGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeTaiUtcDeltaStatusImpl;

public class TimeTaiUtcDeltaGetElementJob extends TimeGetElementJobBase<TimeTaiUtcDeltaGet, TimeTaiUtcDeltaStatus> {

    @Override
    public void handleResult(TimeClientResponse response, ErrorType errorType) {
        if(errorType != null) {
            this.getCallback().error(this.getElement(), this.getGroup(), errorType);
        } else {
            if(response != null){
                // Parsing is left to TimeTaiUtcDeltaStatusImpl, which receives the raw reply data.
                TimeTaiUtcDeltaStatusImpl result = new TimeTaiUtcDeltaStatusImpl(response.getData());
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
        TimeTaiUtcDeltaGetElementJob result = new TimeTaiUtcDeltaGetElementJob();
        result.setElement(this.getElement());
        result.setGroup(this.getGroup());
        result.setCallback(this.getCallback());
        result.setRequest(this.getRequest());
        return result;
    }
}
