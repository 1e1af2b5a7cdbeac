/*
 * Static JNI declarations behind ConfigurationServer: a getter and a setter each for the heartbeat
 * subscription and the TTL, none taking a handle.
 */
package com.belrinor.bluetoothmesh.adk_low;

class ConfigurationServerNative {
    static native void mesh_configuration_server_heartbeat_subscribe_set_log(int src, int dst, int period_log);

    static native HeartbeatSubscribeResult mesh_configuration_server_heartbeat_subscribe_log();


    static native int mesh_configuration_server_ttl();

    static native void mesh_configuration_server_ttl_set(int ttl);
}
