/*
 * Exposes a sensor property's descriptor: its tolerances, sampling function, measurement period
 * and update interval.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * The descriptor of a sensor property.
 */
public interface Descriptor {
    int getPropertyID();

    int getPositiveTolerance();

    int getNegativeTolerance();

    SensorSamplingFunction getSamplingFunction();

    int getMeasurementPeriod();

    int getUpdateInterval();
}
