/*
 * Holds the raw bytes of a sensor series status, kept in a field inherited from
 * SensorSeriesStatusPrivate, and reports the sensor models it belongs to. It implements
 * ControlValueGetSensorModel, so it fits the type bound of SensorElementPublicationHandler
 * results.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSeriesStatusPrivate;

import java.util.HashSet;
import java.util.Set;

public class SensorSeriesStatus extends SensorSeriesStatusPrivate implements ControlValueGetSensorModel {


    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SensorClient;
    }

    /**
     * @return Raw series status data.
     */
    public byte[] getData() {
        // Returns the inherited byte array just as it is held, with no decoding.
        return data;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built fresh on each call, with the client and the plain sensor server.
        Set<ModelIdentifier> supportedModelIdentifiers = new HashSet<>();
        supportedModelIdentifiers.add(ModelIdentifier.SensorClient);
        supportedModelIdentifiers.add(ModelIdentifier.SensorServer);
        return supportedModelIdentifiers;
    }
}
