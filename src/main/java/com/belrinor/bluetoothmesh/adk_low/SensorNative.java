/*
 * Declares the JNI entry points behind SensorClient. Each method is static and package-private,
 * and its body lives in native code, so calling one before a matching native implementation is
 * bound throws UnsatisfiedLinkError.
 */
package com.belrinor.bluetoothmesh.adk_low;

@SuppressWarnings("unused") // Native methods
public class SensorNative {

    /**
     * Unlike the scheduler calls, init and deinit here take no element index.
     */
    static native void mesh_sensor_client_deinit();

    /**
     * Receives the Model object itself rather than a numeric index, so native code gets the Java
     * reference.
     */
    static native void mesh_sensor_client_get(Model model, int server_address, int appkey_index, int property_id);

    static native void mesh_sensor_client_get_cadence(Model model, int server_address, int appkey_index, int property_id);

    /**
     * column and series are opaque byte arrays; nothing on the Java side reads or checks their
     * layout.
     */
    static native void mesh_sensor_client_get_column(Model model, int server_address, int appkey_index, int property_id, byte[] column);

    static native void mesh_sensor_client_get_descriptor(Model model, int server_address, int appkey_index, int property_id);

    static native void mesh_sensor_client_get_series(Model model, int server_address, int appkey_index, int property_id, byte[] series);

    static native void mesh_sensor_client_get_setting(Model model, int server_address, int appkey_index, int property_id, int setting_id);

    static native void mesh_sensor_client_get_settings(Model model, int server_address, int appkey_index, int property_id);

    static native void mesh_sensor_client_init();

    /**
     * The setter declarations place flags before property_id, and SensorClient passes its
     * arguments in the same order.
     */
    static native void mesh_sensor_client_set_cadence(Model model, int server_address, int appkey_index, int flags, int property_id, byte[] fast_cadence_period_divisor);

    static native void mesh_sensor_client_set_setting(Model model, int server_address, int appkey_index, int flags, int property_id, int sensor_setting_property_id, byte[] sensor_setting_data);
}
