package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;

/**
 * Functionality handler for sensor model publication published by model located on specific Element.
 */
public interface SensorElementPublicationHandler<T extends ControlValueGetSensorModel> {

    /**
     * Called when an Element publishes sensor model data within a specific Group.
     * @param element element that publishes sensor model.
     * @param group group targeted by the publication of this Element.
     * @param result results of the Get operation.
     */
    void success(Element element, Group group, T result);

    /**
     * Called when an error occurs during listening for notifications.
     * @param element element that should publish sensor model.
     * @param group group in which this element is listened to for notifications.
     * @param errorType type of error
     */
    void error(Element element, Group group, ErrorType errorType);

}
