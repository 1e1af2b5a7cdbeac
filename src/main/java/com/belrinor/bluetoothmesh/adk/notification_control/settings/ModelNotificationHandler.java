package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;
import com.belrinor.bluetoothmesh.adk_low.ApiException;

/**
 * Receives the status notifications of a subscribed SIG model.
 */
public interface ModelNotificationHandler {

    void notification(GenericControlGetResponse response);

    /**
     * Failures arrive as the stack's ApiException, not wrapped in BluetoothMeshException.
     */
    void error(ApiException exception);
}
