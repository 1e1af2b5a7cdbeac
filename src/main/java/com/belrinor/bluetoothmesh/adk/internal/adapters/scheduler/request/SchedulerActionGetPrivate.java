/*
 * Describes a scheduler action get request to the generic scheduler code: it names the client
 * model that sends it, hands out a new element job or group job on each call, lists the client and
 * server models the request needs, and recognises and converts its reply. matchesResponse accepts
 * only action status events, and createStatusFromResponse wraps the status of such a response in a
 * SchedulerActionImpl.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerActionGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

import java.util.HashSet;
import java.util.Set;

public class SchedulerActionGetPrivate implements SchedulerGetRequest<SchedulerActionGet, SchedulerActionStatus> {

    @Override
    public SchedulerActionStatus createStatusFromResponse(SchedulerClientResponse schedulerClientResponse) {
        return new SchedulerActionImpl(schedulerClientResponse.getStatus());
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SchedulerClient;
    }

    @Override
    public SchedulerElementJob<SchedulerActionGet, SchedulerActionStatus> getSchedulerElementJob() {
        // Each call builds a new job object, so two requests never share job state; the group
        // variant below works the same way.
        return new SchedulerActionGetElementJob();
    }

    @Override
    public SchedulerGroupJob<SchedulerActionGet, SchedulerActionStatus> getSchedulerGroupJob() {
        return new SchedulerActionGetGroupJob();
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new mutable set is built on every call, so a caller that changes the returned set does
        // not affect later calls.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SchedulerClient);
        modelIdentifiers.add(ModelIdentifier.SchedulerServer);
        return modelIdentifiers;
    }

    @Override
    public boolean matchesResponse(SchedulerClientResponse response) {
        return response.getEventType() == SchedulerCallback.EventType.ACTION_STATUS;
    }
}
