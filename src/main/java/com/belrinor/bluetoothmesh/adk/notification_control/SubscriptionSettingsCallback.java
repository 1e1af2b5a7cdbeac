package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

/**
 * Result of adding, removing or setting one subscription of a model.
 */
public interface SubscriptionSettingsCallback {

    void success(Model model, SubscriptionSettings subscriptionSettings);

    /**
     * The model is passed on error too, so one callback can serve requests for several models.
     */
    void error(Model model, ErrorType errorType);
}
