package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.base.ControlValueGetSensorModelPrivate;

/**
 * Functionality handler for sensor model notifications listening from Group perspective.
 */
public interface SensorGroupPublicationHandler<T extends ControlValueGetSensorModelPrivate> {

    /**
     * Called on every Sensor model updates received.
     * @param element the element that sent status update.
     * @param group the group that received status update.
     * @param result results of update.
     */
    void success(Element element, Group group, T result);

    /**
     * Called when an error occurs during listening for notifications.
     * @param group group that is listened to for notifications.
     * @param errorType type of error.
     */
    void error(Group group, ErrorType errorType);

}
