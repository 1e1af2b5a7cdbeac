/*
 * Sends a time zone get to a group and reports each reply to a group handler. Unlike the element
 * jobs, the responding element is not known in advance. It is looked up from the reply's source
 * address.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.get.TimeZoneGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.time.TimeClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base.TimeGetGroupJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status.TimeZoneStatusImpl;

public class TimeZoneGetGroupJob extends TimeGetGroupJobBase<TimeZoneGet, TimeZoneStatus> {


    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getFunctionalityControlTimeVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // Copies group, handler and request. The canceled flag is not copied, so the new job
        // starts uncanceled.
        TimeZoneGetGroupJob job = new TimeZoneGetGroupJob();
        job.setGroup(getGroup());
        job.setHandler(getHandler());
        job.setRequest(getRequest());
        return job;
    }

    @Override
    public void handleResult(TimeClientResponse response, ErrorType error) {
        if(error != null){
            // Errors carry only the group, since no single element can be blamed.
            getHandler().error(getGroup(), error);
        }else if(response != null){
            TimeZoneStatus status = new TimeZoneStatusImpl(response.getData());
            // The reply's source address picks the element inside the group that answered. For
            // example, a reply from address 0x0005 is matched to the group member with that
            // address.
            getHandler().success(getGroup().findElementByAddress(response.getSrc()),getGroup(), status);
        }else{
            getHandler().error(getGroup(), new ErrorType(ErrorType.TYPE.UNKNOWN));
        }
    }
}
