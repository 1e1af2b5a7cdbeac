package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * A sensor of a sensor server model.
 */
public interface Sensor {
}
