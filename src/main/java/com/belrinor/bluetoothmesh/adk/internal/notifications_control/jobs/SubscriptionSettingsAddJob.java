/*
 * Adds one subscription to a model and reports the result. The visitor runs the job and then calls
 * handle with the node's response or an error. timeout calls handle with a TIMEOUT error and no
 * response. On success the requested settings, not the response, are added to the model's local
 * subscriptions. The callback is then given the response as translated by responseMapper.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.SubscriptionSettingsMapper;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

public class SubscriptionSettingsAddJob extends JobBase {
    /**
     * Each job creates its own default mapper. cloneVisitable does not copy this field, so a clone
     * gets a fresh default mapper even if setResponseMapper replaced this one.
     */
    private SubscriptionSettingsMapper responseMapper = new SubscriptionSettingsMapper();

    private ModelImpl model;
    private SubscriptionSettings settings;
    private SubscriptionSettingsCallback callback;

    @Override
    public SubscriptionSettingsAddJob cloneVisitable() {
        SubscriptionSettingsAddJob clone = new SubscriptionSettingsAddJob();

        clone.setModel(model);
        clone.setSettings(settings);
        clone.setCallback(callback);

        return clone;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    public SubscriptionSettingsCallback getCallback() {
        return callback;
    }

    public ModelImpl getModel() {
        return model;
    }

    public SubscriptionSettings getSettings() {
        return settings;
    }

    /**
     * The local add happens even with no callback, and before the callback, so the callback sees
     * the updated model. The response is read only on the success path, so timeout's null never
     * reaches the mapper.
     */
    public void handle(SigNotificationResponse response, ErrorType errorType) {
        // on error, the local subscription settings are not affected
        if (errorType == null) {
            model.getModelSettings().addSubscription(settings);
        }

        if (callback != null) {
            if (errorType != null) {
                callback.error(model, errorType);
            } else {
                SubscriptionSettings subscriptionSettings = responseMapper.map(response);
                callback.success(model, subscriptionSettings);
            }
        }
    }

    public void setCallback(SubscriptionSettingsCallback callback) {
        this.callback = callback;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    /**
     * Package-private, so only code in this package can swap the mapper.
     */
    void setResponseMapper(SubscriptionSettingsMapper responseMapper) {
        this.responseMapper = responseMapper;
    }

    public void setSettings(SubscriptionSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public void timeout() {
        handle(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
