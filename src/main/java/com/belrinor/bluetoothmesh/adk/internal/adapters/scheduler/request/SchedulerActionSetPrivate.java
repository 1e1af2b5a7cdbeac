/*
 * Abstract base for scheduler action set requests: subclasses supply the action, days of week and
 * months through SchedulerAction, and this class turns them into the numbers a message carries and
 * plugs the request into the element and group job classes. Day and month collections become
 * bitmaps with one bit set per entry. Replies are matched on action status events as for the get
 * request, but the required server model is the setup server rather than the plain scheduler
 * server.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerSetRequest;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.response.SchedulerClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.SchedulerActionImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerActionSetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler.jobs.SchedulerGroupJob;
import com.belrinor.bluetoothmesh.adk_low.SchedulerCallback;

import java.util.HashSet;
import java.util.Set;

public abstract class SchedulerActionSetPrivate implements SchedulerSetRequest<SchedulerActionSet, SchedulerActionStatus>, SchedulerAction {

    @Override
    public SchedulerActionStatus createStatusFromResponse(SchedulerClientResponse schedulerClientResponse) {
        return new SchedulerActionImpl(schedulerClientResponse.getStatus());
    }

    /**
     * Returns value with bit bitPosition switched on; for value 0b0001 and position 3 the mask is
     * 0b1000, giving 0b1001.
     */
    private int setBit(int value, int bitPosition) {
        int bitValue = 1 << bitPosition;
        return value | bitValue;
    }

    public int getActionNumber() {
        return getAction().getValue();
    }

    /**
     * Starts from zero and ORs in one bit per day, so an empty collection yields 0 and a repeated
     * day sets the same bit only once; days with bit numbers 0 and 2 give 0b101, that is 5.
     */
    public int getDaysOfWeekBitmap() {
        int value = 0x00;

        for (DayOfWeek dayOfWeek: getDaysOfWeek()) {
            value = setBit(value, dayOfWeek.getBitNumber());
        }

        return value;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SchedulerClient;
    }

    /**
     * Built the same way as the day bitmap, from each month's bit number; for example months with
     * bit numbers 1 and 3 give 0b1010, that is 10.
     */
    public int getMonthsBitmap() {
        int value = 0x00;

        for (Month month : getMonths()) {
            value = setBit(value, month.getBitNumber());
        }

        return value;
    }

    @Override
    public SchedulerElementJob<SchedulerActionSet, SchedulerActionStatus> getSchedulerElementJob() {
        return new SchedulerActionSetElementJob();
    }

    @Override
    public SchedulerGroupJob<SchedulerActionSet, SchedulerActionStatus> getSchedulerGroupJob() {
        return new SchedulerActionSetGroupJob();
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.SchedulerClient);
        modelIdentifiers.add(ModelIdentifier.SchedulerSetupServer);
        return modelIdentifiers;
    }

    @Override
    public boolean matchesResponse(SchedulerClientResponse response) {
        return response.getEventType() == SchedulerCallback.EventType.ACTION_STATUS;
    }
}
