package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorSettingSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Value holder for a Sensor Setting Set request; a setting is addressed by two IDs, the sensor
 * property ID and the setting property ID, and neither is checked here.
 */
public class SensorSettingSet extends SensorSettingSetPrivate implements ControlValueSetSensorSetupModel {

    @Override
    public ModelIdentifier getModelIdentifier() {
        // The sending side is always the Sensor Client.
        return ModelIdentifier.SensorClient;
    }

    /**
     * @return Property ID of the sensor.
     */
    public int getSensorPropertyID() {
        return sensorPropertyID;
    }

    /**
     * @return Property ID identifying a setting within a sensor.
     */
    public int getSettingPropertyID() {
        return settingPropertyID;
    }

    /**
     * @return Raw value for the sensor setting.
     */
    public byte[] getSettingRaw() {
        // Returns the stored array itself, not a copy.
        return settingRaw;
    }

    /**
     * @return sensor message flags
     */
    public SensorMessageFlags getSensorMessageFlags() {
        return sensorMessageFlags;
    }

    /**
     * Setter for the property id of the sensor
     * @param sensorPropertyID new value
     */
    public void setSensorPropertyID(int sensorPropertyID) {
        this.sensorPropertyID = sensorPropertyID;
    }

    /**
     * Setter for the property id, identifying a setting within a sensor
     * @param settingPropertyID new value
     */
    public void setSettingPropertyID(int settingPropertyID) {
        this.settingPropertyID = settingPropertyID;
    }

    /**
     * Setter for the raw value for the sensor setting
     * @param settingRaw new value
     */
    public void setSettingRaw(byte[] settingRaw) {
        // The array reference is kept, not copied; changing it after this call changes the value
        // held here.
        this.settingRaw = settingRaw;
    }

    /**
     * Setter for the sensor messages flags
     * @param sensorMessageFlags new value
     */
    public void setSensorMessageFlags(SensorMessageFlags sensorMessageFlags) {
        this.sensorMessageFlags = sensorMessageFlags;
    }


    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Settings are a setup state, so the server side here is the Setup Server.
        Set<ModelIdentifier> supportedModelIdentifiers = new HashSet<>();
        supportedModelIdentifiers.add(ModelIdentifier.SensorClient);
        supportedModelIdentifiers.add(ModelIdentifier.SensorSetupServer);
        return supportedModelIdentifiers;
    }
}
