/*
 * Clears every subscription of a model and reports the result. The visitor runs the job and calls
 * handle with the node's response or an error, and timeout feeds handle a TIMEOUT error with no
 * response. On success the model's local subscription list is emptied. The callback then receives
 * the response converted with mapAsSet.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.SubscriptionSettingsMapper;
import com.belrinor.bluetoothmesh.adk.notification_control.SubscriptionSettingsSetCallback;

public class SubscriptionSettingsClearJob extends JobBase {
    /**
     * A fresh default mapper per job. Clones do not inherit a replaced one.
     */
    private SubscriptionSettingsMapper responseMapper = new SubscriptionSettingsMapper();

    private ModelImpl model;
    private SubscriptionSettingsSetCallback callback;

    @Override
    public SubscriptionSettingsClearJob cloneVisitable() {
        // The copy shares the same model and callback instances.
        SubscriptionSettingsClearJob clone = new SubscriptionSettingsClearJob();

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
     * The local clear runs even without a callback, and before it, so the callback sees an empty
     * local list. The response is read only on success, so timeout's null is never passed to the
     * mapper.
     */
    public void handle(SigNotificationResponse response, ErrorType errorType) {
        // on error, the local subscription settings are not affected
        if (errorType == null) {
            model.getModelSettings().clearSubscriptions();
        }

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
