/*
 * Exposes the configuration server's heartbeat subscription and TTL calls. Each call is logged
 * under Mesh.TAG and passed straight to ConfigurationServerNative.
 */
package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

public class ConfigurationServer {

    private final ConfigurationServerCallbackNative callbackNative;

    /**
     * Building the wrapper also builds a ConfigurationServerCallbackNative from the given callback
     * and keeps it in the field.
     */
    ConfigurationServer(ConfigurationServerCallback callback) {
        this.callbackNative = new ConfigurationServerCallbackNative(callback);
    }

    public HeartbeatSubscribeResult mesh_configuration_server_heartbeat_subscribe_log() {
        Log.d(Mesh.TAG, "mesh_configuration_server_heartbeat_subscribe_log");
        return ConfigurationServerNative.mesh_configuration_server_heartbeat_subscribe_log();
    }

    public void mesh_configuration_server_heartbeat_subscribe_set_log(int src, int dst, int period_log) {
        Log.d(Mesh.TAG, "mesh_configuration_server_heartbeat_subscribe_set_log src="+src+" dst="+dst+" period_log="+period_log);
        ConfigurationServerNative.mesh_configuration_server_heartbeat_subscribe_set_log(src, dst, period_log);
    }

    public int mesh_configuration_server_ttl() {
        // The native call runs first so that the log line can include the value it returned.
        int response = ConfigurationServerNative.mesh_configuration_server_ttl();
        Log.d(Mesh.TAG, "mesh_configuration_server_ttl response="+response);
        return response;
    }

    public void mesh_configuration_server_ttl_set(int ttl) {
        Log.d(Mesh.TAG, "mesh_configuration_server_ttl_set ttl="+ttl);
        ConfigurationServerNative.mesh_configuration_server_ttl_set(ttl);
    }
}
