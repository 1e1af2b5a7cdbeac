/*
 * Reads a model's publication settings back from a node and reports them. The flow-control visitor
 * runs the job and then calls handle with either a response or an error. timeout reaches the same
 * method with a TIMEOUT error and no response. On success the callback first receives the mapped
 * settings. Only after that is the response stored as the model's local publish and the database
 * saved, so during the callback the model still holds its previous publish.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.response.SigNotificationResponse;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.mappers.PublicationSettingsMapper;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.notification_control.PublicationSettingsCallback;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

public class PublicationSettingsGetJob extends JobBase {
    private static final String TAG = "PublicationSettingsGetJob";

    private ModelImpl model;
    private PublicationSettingsCallback callback;

    @Override
    public PublicationSettingsGetJob cloneVisitable() {
        PublicationSettingsGetJob clone = new PublicationSettingsGetJob();

        clone.setModel(model);
        clone.setCallback(callback);

        return clone;
    }

    @Override
    public void accept(FlowControlVisitor visitor) {
        visitor.getSigNotificationControlVisitor().visit(this);
    }

    public PublicationSettingsCallback getCallback() {
        return callback;
    }

    public ModelImpl getModel() {
        return model;
    }

    /**
     * The error branch never reads response, which is why timeout can pass null. When no callback
     * is set, a successful response is still stored locally by the step below.
     */
    public void handle(SigNotificationResponse response, ErrorType errorType) {
        if (callback != null) {
            if (errorType != null) {
                callback.error(model, errorType);
            } else {
                PublicationSettings announcement = PublicationSettingsMapper.INSTANCE.map(response.getParameters());
                callback.success(model, announcement);
            }
        }

        // Runs after the callback only on success, so an error or a timeout leaves local settings
        // untouched.
        if (errorType == null) {
            updatePublish(response);
        }
    }

    public void setCallback(PublicationSettingsCallback callback) {
        this.callback = callback;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public void timeout() {
        handle(null, new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * Package-private. A null response makes this a no-op. Otherwise the response parameters are
     * wrapped in a new PublishImpl on the model. A DatabaseException from saving is only logged
     * and not rethrown, so the new publish stays in memory even when it was not persisted.
     */
    void updatePublish(SigNotificationResponse response) {
        if (response == null) {
            return;
        }

        PublishImpl publish = new PublishImpl(response.getParameters());

        getModel().getModelSettings().setPublish(publish);

        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            Logger.e(TAG, "handle error: " + e.toString());
        }
    }
}
