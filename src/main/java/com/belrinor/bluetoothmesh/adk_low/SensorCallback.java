package com.belrinor.bluetoothmesh.adk_low;

/**
 * Messages received by the sensor client; SensorCallbackNative maps native code 1 to values()[0].
 */
public interface SensorCallback {
    void message(Model model, int src, int dst, int appKeyIndex, int flags, SENSOR_EVENT_TYPE eventType, int propertyId, byte[] data);

    /**
     * Native code k maps to values()[k-1], so add new constants only at the end.
     */
    enum SENSOR_EVENT_TYPE {
        MESH_SENSOR_EVENT_DESCRIPTOR_STATUS,
        MESH_SENSOR_EVENT_STATUS,
        MESH_SENSOR_EVENT_COLUMN_STATUS,
        MESH_SENSOR_EVENT_SERIES_STATUS,
        MESH_SENSOR_EVENT_CADENCE_STATUS,
        MESH_SENSOR_EVENT_SETTINGS_STATUS,
        MESH_SENSOR_EVENT_SETTING_STATUS
    }
}
