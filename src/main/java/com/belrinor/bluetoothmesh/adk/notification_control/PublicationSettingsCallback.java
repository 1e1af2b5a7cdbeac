package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;

/**
 * Result of reading or setting the publication of a model.
 */
public interface PublicationSettingsCallback {

    void success(Model model, PublicationSettings publicationSettings);

    /**
     * The model is passed on error too, so one callback can serve requests for several models.
     */
    void error(Model model, ErrorType errorType);
}
