/*
 * Describes a scheduler get request: it names the scheduler client as sender, hands out a new
 * SchedulerGetElementJob or SchedulerGetGroupJob on each call, and requires the client and server
 * models. It differs from the action get request in what it answers to: matchesResponse accepts
 * plain status events rather than action status events, and createStatusFromResponse wraps the
 * status in a SchedulerStatusImpl.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.get.SchedulerGetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerStatusImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

import java.util.HashSet;
import java.util.Set;

public class SchedulerGetPrivate implements SchedulerGetRequest<SchedulerGet, SchedulerStatus> {

    @Override
    public SchedulerStatus createStatusFromResponse(SchedulerClientResponse schedulerClientResponse) {
        return new SchedulerStatusImpl(schedulerClientResponse.getStatus());
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SchedulerClient;
    }

    @Override
    public SchedulerElementJob<SchedulerGet, SchedulerStatus> getSchedulerElementJob() {
        return new SchedulerGetElementJob();
    }

    @Override
    public SchedulerGroupJob<SchedulerGet, SchedulerStatus> getSchedulerGroupJob() {
        return new SchedulerGetGroupJob();
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Returns a new set each time with the same two models as the action get request; set
        // requests need the setup server instead.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SchedulerClient);
        modelIdentifiers.add(ModelIdentifier.SchedulerServer);
        return modelIdentifiers;
    }

    @Override
    public boolean matchesResponse(SchedulerClientResponse response) {
        // Comparing event types keeps this request from claiming the action status replies that
        // the action get and set requests match on.
        return response.getEventType() == SchedulerCallback.EventType.STATUS;
    }
}
