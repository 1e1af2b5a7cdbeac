/*
 * Queries a model's subscriptions and passes them to the callback as converted by mapAsSet. Unlike
 * the add, remove, set and clear jobs, it changes nothing in the model's local settings. The
 * visitor calls handle with a response or an error, and timeout calls it with a TIMEOUT error and
 * a null response.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.SubscriptionSettingsMapper;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetCallback;

public class SubscriptionSettingsGetJob extends JobBase {
    /**
     * A fresh default mapper per job. cloneVisitable does not copy it.
     */
    private SubscriptionSettingsMapper responseMapper = new SubscriptionSettingsMapper();

    private ModelImpl model;
    private SubscriptionSettingsSetCallback callback;

    @Override
    public SubscriptionSettingsGetJob cloneVisitable() {
        SubscriptionSettingsGetJob clone = new SubscriptionSettingsGetJob();

        clone.setModel(model);
        clone.setCallback(callback);

        return clone;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    public SubscriptionSettingsSetCallback getCallback() {
        return callback;
    }

    public ModelImpl getModel() {
        return model;
    }

    /**
     * With no callback set the result is discarded entirely. The response is read only on the
     * success path, so timeout's null is never mapped.
     */
    public void handle(SigNotificationResponse response, ErrorType errorType) {
        if (callback != null) {
            if (errorType != null) {
                callback.error(model, errorType);
            } else {
                callback.success(model, responseMapper.mapAsSet(response));
            }
        }
    }

    public void setCallback(SubscriptionSettingsSetCallback callback) {
        this.callback = callback;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    void setResponseMapper(SubscriptionSettingsMapper responseMapper) {
        this.responseMapper = responseMapper;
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
