/*
 * Sends a time zone set request to one element and returns the resulting time zone status through
 * the element callback. It follows the same visit, clone and result pattern as the other element
 * jobs. Only the request type differs from the get job.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.set.TimeZoneSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeSetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;

public class TimeZoneSetElementJob extends TimeSetElementJobBase<TimeZoneSet,TimeZoneStatus> {

    @Override
    public void accept(FlowControlVisitor visitor) {
        // Selects the visitor overload for element-level time zone sets.
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The clone shares element, group, callback and request references with this job.
        TimeZoneSetElementJob job = new TimeZoneSetElementJob();
        job.setElement(getElement());
        job.setGroup(getGroup());
        job.setCallback(getCallback());
        job.setRequest(getRequest());
        return job;
    }

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {
        // An error takes priority over any response. If both are null, the callback gets an
        // UNKNOWN error.
        if(error != null){
            getCallback().error(getElement(),getGroup(), error);
        }else if(response != null){
            TimeZoneStatus status = new TimeZoneStatusImpl(response.getData());
            getCallback().success(getElement(),getGroup(),status);
        }else{
            getCallback().error(getElement(),getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
