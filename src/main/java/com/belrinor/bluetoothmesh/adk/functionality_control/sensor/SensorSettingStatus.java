/*
 * Holds the raw bytes of a single sensor setting status, kept in a field inherited from
 * SensorSettingStatusPrivate, and names the models it concerns. Implementing
 * ControlValueGetSensorModel lets it serve as a SensorElementPublicationHandler result.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingStatusPrivate;

import java.util.HashSet;
import java.util.Set;

public class SensorSettingStatus extends SensorSettingStatusPrivate implements ControlValueGetSensorModel {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SensorClient;
    }

    /**
     * @return Raw setting status data.
     */
    public byte[] getData() {
        // Hands back the inherited array unparsed.
        return data;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Setting status pairs the client with the setup server, matching SensorSettingSet above,
        // which builds the same pair.
        Set<ModelIdentifier> supportedModelIdentifiers = new HashSet<>();
        supportedModelIdentifiers.add(ModelIdentifier.SensorClient);
        supportedModelIdentifiers.add(ModelIdentifier.SensorSetupServer);
        return supportedModelIdentifiers;
    }
}
