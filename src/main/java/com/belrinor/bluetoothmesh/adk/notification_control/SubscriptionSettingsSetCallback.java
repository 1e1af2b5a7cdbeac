package com.belrinor.bluetoothmesh.adk.notification_control;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.model.Model;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;

import java.util.Set;

/**
 * Result of reading or clearing the whole subscription list of a model.
 */
public interface SubscriptionSettingsSetCallback {

    /**
     * Given as a Set, so entries come in no set order and duplicates are not kept.
     */
    void success(Model model, Set<SubscriptionSettings> subscriptionSettings);

    void error(Model model, ErrorType errorType);
}
