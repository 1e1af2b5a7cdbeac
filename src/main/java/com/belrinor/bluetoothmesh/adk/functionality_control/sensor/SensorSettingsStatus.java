/*
 * Exposes the setting property IDs listed for one sensor, held in an array inherited from
 * SensorSettingsStatusPrivate, and names the models the status concerns. As a
 * ControlValueGetSensorModel it fits the type bound of SensorElementPublicationHandler results.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSensorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingsStatusPrivate;

import java.util.HashSet;
import java.util.Set;

public class SensorSettingsStatus extends SensorSettingsStatusPrivate implements ControlValueGetSensorModel {

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.SensorClient;
    }

    /**
     * @return Array of identifiers of settings for the sensor with a given ID
     */
    public Integer[] getSensorSettingsPropertyIDs() {
        // Elements are boxed Integer values, so reading one as an int unboxes it, and the
        // inherited array is returned as it is held.
        return sensorSettingsPropertyIDs;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A fresh set per call, with the client and the setup server, as for the single-setting
        // status.
        Set<ModelIdentifier> supportedModelIdentifiers = new HashSet<>();
        supportedModelIdentifiers.add(ModelIdentifier.SensorClient);
        supportedModelIdentifiers.add(ModelIdentifier.SensorSetupServer);
        return supportedModelIdentifiers;
    }
}
