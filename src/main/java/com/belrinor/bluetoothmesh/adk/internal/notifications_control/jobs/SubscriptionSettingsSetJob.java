/*
 * Replaces a model's subscriptions with one requested entry and reports the result. The visitor
 * runs the job and calls handle with the node's response or an error. timeout calls handle with a
 * TIMEOUT error and no response. On success the local list is cleared and then given just the
 * requested settings. The callback then receives the response mapped by responseMapper.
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

public class SubscriptionSettingsSetJob extends JobBase {
    /**
     * A fresh default mapper per job. cloneVisitable does not copy it.
     */
    private SubscriptionSettingsMapper responseMapper = new SubscriptionSettingsMapper();

    private ModelImpl model;
    private SubscriptionSettings settings;
    private SubscriptionSettingsCallback callback;

    @Override
    public SubscriptionSettingsSetJob cloneVisitable() {
        SubscriptionSettingsSetJob clone = new SubscriptionSettingsSetJob();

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
     * The local update happens even without a callback, and before it, so the callback sees the
     * replaced list.
     */
    public void handle(SigNotificationResponse response, ErrorType errorType) {
        // on error, the local subscription settings are not affected
        if (errorType == null) {
            // Clearing first leaves exactly one local entry, the requested one. Swapping these two
            // calls would wipe the entry just added.
            model.getModelSettings().clearSubscriptions();
            model.getModelSettings().addSubscription(settings);
        }

        // The response is read only on the success path, so timeout's null response never reaches
        // the mapper.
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
