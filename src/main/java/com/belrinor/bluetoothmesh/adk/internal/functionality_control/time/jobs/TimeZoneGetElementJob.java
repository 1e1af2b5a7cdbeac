/*
 * Runs a time zone get request against a single element and hands the decoded time zone status to
 * the element callback. The visitor routes the job, and cloneVisitable yields an equivalent job
 * for another run. handleResult is the single exit point for success, failure and timeout.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;

public class TimeZoneGetElementJob extends TimeGetElementJobBase<TimeZoneGet, TimeZoneStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Overload resolution on this class selects the visitor method for element-level time zone
        // gets.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // All four fields set here are shared with the original job rather than duplicated.
        TimeZoneGetElementJob job = new TimeZoneGetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {
        // Checked in order: error first, then response, then UNKNOWN. The callback therefore
        // always receives exactly one call per result.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        }else if(response != null){
            TimeZoneStatus status = new TimeZoneStatusImpl(response.getData());
            getCallback().success(getElement(), getGroup(), status);
        }else{
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
