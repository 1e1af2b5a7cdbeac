package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSensorSetupModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.SensorCadenceSetPrivate;

import java.util.HashSet;
import java.util.Set;

/**
 * Value holder for a Sensor Cadence Set request; the fields live in the superclass and every
 * setter stores its argument as given, with no range, null or length check.
 */
public class SensorCadenceSet extends SensorCadenceSetPrivate implements ControlValueSetSensorSetupModel {

    @Override
    public ModelIdentifier getModelIdentifier() {
        // The sending side is always the Sensor Client, even though the target is a Setup Server.
        return ModelIdentifier.SensorClient;
    }

    /**
     * @return The value of Fast Cadence Period Divisor state.
     */
    public int getFastCadencePeriodDivisor() {
        return fastCadencePeriodDivisor;
    }

    /**
     * @return The sensor message flags.
     */
    public SensorMessageFlags getSensorMessageFlags() {
        return sensorMessageFlags;
    }

    /**
     * @return The Property ID of the sensor.
     */
    public int getSensorPropertyID() {
        return sensorPropertyID;
    }

    /**
     * @return The minimum interval between two consecutive Status messages published by a server.
     */
    public int getStatusMinInterval() {
        return statusMinInterval;
    }

    /**
     * @return The status trigger type.
     */
    public StatusTriggerType getStatusTriggerType() {
        return statusTriggerType;
    }

    /**
     * @return The unsigned integer value used to compute the threshold to monitor in Fast Cadence Low State.
     */
    public byte[] getFastCadenceLow() {
        // Returns the stored array itself, so changes made by the caller are seen by this object.
        return fastCadenceLow;
    }

    /**
     * @return  The unsigned integer value used to compute the threshold to monitor in Fast Cadence High State.
     */
    public byte[] getFastCadenceHigh() {
        return fastCadenceHigh;
    }

    /**
     * @return The unsigned integer value used to compare with the absolute difference between the previous and current values of the Sensor Value state.
     */
    public byte[] getStatusTriggerDeltaUp() {
        return statusTriggerDeltaUp;
    }

    /**
     * @return  The unsigned integer value used to compare with the absolute difference between the previous and current values of the Sensor Value state.
     */
    public byte[] getStatusTriggerDeltaDown() {
        return statusTriggerDeltaDown;
    }

    /**
     * Setter for value of Fast Cadence Period Divisor state.
     * @param fastCadencePeriodDivisor new value
     */
    public void setFastCadencePeriodDivisor(int fastCadencePeriodDivisor) {
        this.fastCadencePeriodDivisor = fastCadencePeriodDivisor;
    }

    /**
     * Setter for the sensor message flags.
     * @param sensorMessageFlags new value
     */
    public void setSensorMessageFlags(SensorMessageFlags sensorMessageFlags) {
        this.sensorMessageFlags = sensorMessageFlags;
    }

    /**
     * Setter for the Property ID of the sensor.
     * @param sensorPropertyID new value
     */
    public void setSensorPropertyID(int sensorPropertyID) {
        this.sensorPropertyID = sensorPropertyID;
    }

    /**
     * Setter for the minimum interval between two consecutive Status messages published by a server.
     * @param statusMinInterval new value
     */
    public void setStatusMinInterval(int statusMinInterval) {
        this.statusMinInterval = statusMinInterval;
    }

    /**
     * Setter for the status trigger type.
     * @param statusTriggerType new value
     */
    public void setStatusTriggerType(StatusTriggerType statusTriggerType) {
        this.statusTriggerType = statusTriggerType;
    }

    /**
     * Setter for the unsigned integer value used to compute the threshold to monitor in Fast Cadence Low State.
     * @param fastCadenceLow new value
     */
    public void setFastCadenceLow(byte[] fastCadenceLow) {
        // The array reference is kept, not copied; changing it after this call changes what this
        // object holds.
        this.fastCadenceLow = fastCadenceLow;
    }

    /**
     * Setter for the unsigned integer value used to compute the threshold to monitor in Fast Cadence High State.
     * @param fastCadenceHigh new value
     */
    public void setFastCadenceHigh(byte[] fastCadenceHigh) {
        this.fastCadenceHigh = fastCadenceHigh;
    }

    /**
     * Setter for the unsigned integer value used to compare with the absolute difference between the previous and current values of the Sensor Value state.
     * @param statusTriggerDeltaUp new value
     */
    public void setStatusTriggerDeltaUp(byte[] statusTriggerDeltaUp) {
        this.statusTriggerDeltaUp = statusTriggerDeltaUp;
    }

    /**
     * Setter for the unsigned integer value used to compare with the absolute difference between the previous and current values of the Sensor Value state.
     * @param statusTriggerDeltaDown new value
     */
    public void setStatusTriggerDeltaDown(byte[] statusTriggerDeltaDown) {
        this.statusTriggerDeltaDown = statusTriggerDeltaDown;
    }

    /**
     * A new set is built on each call, so callers may modify it without affecting other calls.
     */
    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModelIdentifiers = new HashSet<>();
        supportedModelIdentifiers.add(ModelIdentifier.SensorClient);
        // Cadence is a setup state, so the server side here is the Setup Server rather than the
        // plain Sensor Server.
        supportedModelIdentifiers.add(ModelIdentifier.SensorSetupServer);
        return supportedModelIdentifiers;
    }
}
