/*
 * Public entry point for the sensor client. The constructor and the setter install the message
 * callback in a static field of SensorCallbackNative. Every request method logs its arguments and
 * forwards them, unchanged and in the same order, to the static method of the same name on
 * SensorNative. Instances keep no fields of their own, so all clients share one callback. Messages
 * that native code passes to SensorCallbackNative reach whichever callback is installed at that
 * moment; with none installed they are dropped after an error log.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

import java.util.Arrays;

@SuppressWarnings("unused")
public class SensorClient {

    /**
     * Goes through the public setter, so construction and later changes write the same static
     * slot. Passing null stores null, and later messages are then dropped.
     */
    SensorClient(SensorCallback sensorCallback) {
        setSensorCallback(sensorCallback);
    }

    /**
     * Reads the shared static slot, so the result can be a callback set through another
     * SensorClient, or null.
     */
    public SensorCallback getSensorCallback() {
        return SensorCallbackNative.getSensorCallback();
    }

    public void setSensorCallback(SensorCallback sensorCallback) {
        SensorCallbackNative.setSensorCallback(sensorCallback);
    }

    /**
     * Takes no model or element argument, unlike the request methods; it only logs and calls the
     * native deinit.
     */
    public void mesh_sensor_client_deinit() {
        Log.d(Mesh.TAG, "mesh_sensor_client_deinit");
        SensorNative.mesh_sensor_client_deinit();
    }

    /**
     * Each get-style method follows this pattern: the Model object, the server address, the
     * application key index and the property id go to native code in this order, with no checks.
     */
    public void mesh_sensor_client_get(Model model, int server_address, int appkey_index, int property_id) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id);
        SensorNative.mesh_sensor_client_get(model, server_address, appkey_index, property_id);
    }

    public void mesh_sensor_client_get_cadence(Model model, int server_address, int appkey_index, int property_id) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get_cadence " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id);
        SensorNative.mesh_sensor_client_get_cadence(model, server_address, appkey_index, property_id);
    }

    /**
     * Arrays.toString prints "null" for a null array, so the log line still builds without a
     * column. The array reference itself is passed to native code as given.
     */
    public void mesh_sensor_client_get_column(Model model, int server_address, int appkey_index, int property_id, byte[] column) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get_column " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id + " data=" + Arrays.toString(column));
        SensorNative.mesh_sensor_client_get_column(model, server_address, appkey_index, property_id, column);
    }

    public void mesh_sensor_client_get_descriptor(Model model, int server_address, int appkey_index, int property_id) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get_descriptor " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id);
        SensorNative.mesh_sensor_client_get_descriptor(model, server_address, appkey_index, property_id);
    }

    /**
     * Same as the column request, but the byte array is passed as the series argument.
     */
    public void mesh_sensor_client_get_series(Model model, int server_address, int appkey_index, int property_id, byte[] series) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get_series " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id + " data=" + Arrays.toString(series));
        SensorNative.mesh_sensor_client_get_series(model, server_address, appkey_index, property_id, series);
    }

    /**
     * Adds a setting id after the property id, so both ids are forwarded as separate ints.
     */
    public void mesh_sensor_client_get_setting(Model model, int server_address, int appkey_index, int property_id, int setting_id) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get_setting " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id + " settingId=" + setting_id);
        SensorNative.mesh_sensor_client_get_setting(model, server_address, appkey_index, property_id, setting_id);
    }

    public void mesh_sensor_client_get_settings(Model model, int server_address, int appkey_index, int property_id) {
        Log.d(Mesh.TAG, "mesh_sensor_client_get_settings " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " propertyId=" + property_id);
        SensorNative.mesh_sensor_client_get_settings(model, server_address, appkey_index, property_id);
    }

    /**
     * Like deinit, it takes no arguments and only logs and forwards.
     */
    public void mesh_sensor_client_init() {
        Log.d(Mesh.TAG, "mesh_sensor_client_init");
        SensorNative.mesh_sensor_client_init();
    }

    /**
     * flags comes before property_id here and in set_setting, matching the order in SensorNative.
     * The cadence bytes are forwarded unparsed.
     */
    public void mesh_sensor_client_set_cadence(Model model, int server_address, int appkey_index, int flags, int property_id, byte[] fast_cadence_period_divisor) {
        Log.d(Mesh.TAG, "mesh_sensor_client_set_cadence " + "model=" + model + " serverAddress=" + server_address + " appKeyIndex=" + appkey_index + " flags=" + flags + " propertyId=" + property_id + " data=" + Arrays.toString(fast_cadence_period_divisor));
        SensorNative.mesh_sensor_client_set_cadence(model, server_address, appkey_index, flags, property_id, fast_cadence_period_divisor);
    }

    /**
     * Carries two property ids, property_id and sensor_setting_property_id, followed by the
     * setting bytes. All of them pass through unchanged, and only the log formats the array.
     */
    public void mesh_sensor_client_set_setting(Model model, int server_address, int appkey_index, int flags, int property_id, int sensor_setting_property_id, byte[] sensor_setting_data) {
        Log.d(Mesh.TAG, "mesh_sensor_client_set_setting "
                + "model=" + model
                + " serverAddress=" + server_address
                + " appKeyIndex=" + appkey_index
                + " flags=" + flags
                + " propertyId=" + property_id
                + " sensorSettingPropertyId=" + sensor_setting_property_id
                + " data=" + Arrays.toString(sensor_setting_data));
        SensorNative.mesh_sensor_client_set_setting(model, server_address, appkey_index, flags, property_id, sensor_setting_property_id, sensor_setting_data);
    }
}
