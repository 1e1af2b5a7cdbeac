/*
 * Writes publication settings to a model and mirrors the outcome locally. The visitor reads the
 * requested values through getPublicationSettings. It reports back through two separate entry
 * points, handleSuccess and handleError, instead of the single handle used by the other jobs here.
 * On success the local publish is updated and the database saved before the callback runs, so the
 * callback sees the new state. On error or timeout only the callback is told and local settings
 * stay as they were.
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

public class PublicationSettingsSetJob extends JobBase {
    private static final String TAG = "PublicationSettingsSetJob";

    private ModelImpl model;
    private PublicationSettingsCallback callback;
    /**
     * The requested settings. updatePublish compares them against a default-constructed
     * PublicationSettings to recognise a request that clears publication.
     */
    private PublicationSettings publicationSettings;

    @Override
    public PublicationSettingsSetJob cloneVisitable() {
        // The copy shares the model, requested settings and callback instances with this job.
        PublicationSettingsSetJob clone = new PublicationSettingsSetJob();

        clone.setModel(model);
        clone.setPublicationSettings(publicationSettings);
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

    public PublicationSettings getPublicationSettings() {
        return publicationSettings;
    }

    /**
     * Touches no model settings. If no callback is set, the error goes nowhere.
     */
    public void handleError(ErrorType errorType) {
        if (callback != null) {
            callback.error(model, errorType);
        }
    }

    /**
     * Local update and database save come first, then the callback gets the response parameters
     * mapped through PublicationSettingsMapper.INSTANCE.
     */
    public void handleSuccess(SigNotificationResponse response) {
        updatePublish(response);

        if (callback != null) {
            PublicationSettings announcement = PublicationSettingsMapper.INSTANCE.map(response.getParameters());
            callback.success(model, announcement);
        }
    }

    public void setCallback(PublicationSettingsCallback callback) {
        this.callback = callback;
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    public void setPublicationSettings(PublicationSettings publicationSettings) {
        this.publicationSettings = publicationSettings;
    }

    @Override
    public boolean shouldTimeout() {
        return false;
    }

    @Override
    public void timeout() {
        // Routing through handleError means a timeout leaves the model's publish unchanged.
        handleError(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * Package-private. The response is applied first and the clear check second. So when the
     * requested settings equal a default PublicationSettings, the publish ends up null even if the
     * response carried parameters. Database save failures are logged only.
     */
    void updatePublish(SigNotificationResponse response) {
        if (response != null) {
            PublishImpl publish = new PublishImpl(response.getParameters());
            getModel().getModelSettings().setPublish(publish);
        }

        // when publication is cleared
        if (publicationSettings.equals(new PublicationSettings())) {
            getModel().getModelSettings().setPublish(null);
        }

        try {
            BluetoothMeshImpl.getInstance().saveDatabase();
        } catch (DatabaseException e) {
            Logger.e(TAG, "handle error: " + e.toString());
        }
    }
}
