/*
 * Lets the app supply the GATT transport to the mesh layer: MTU lookup, sending bytes, connecting
 * to one of two services, and closing, each keyed by an int handle.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.UUID;

public interface ConnectionCallback {
    /**
     * ConnectionCallbackNative looks these constants up by ordinal, so PROXY must stay at 0 and
     * PROVISIONING at 1. Reordering them changes which service an int selects.
     */
    enum CONNECTION_SERVICE {
        PROXY(UUID.fromString("00001828-0000-1000-8000-00805f9b34fb"),UUID.fromString("00002add-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002ade-0000-1000-8000-00805f9b34fb")),
        PROVISIONING(UUID.fromString("00001827-0000-1000-8000-00805f9b34fb"),UUID.fromString("00002adb-0000-1000-8000-00805f9b34fb"),UUID.fromString("00002adc-0000-1000-8000-00805f9b34fb"));

        private UUID service, dataIn, dataOut;

        CONNECTION_SERVICE(UUID service, UUID dataIn,UUID dataOut) {
            this.service = service;
            this.dataIn = dataIn;
            this.dataOut = dataOut;
        }

        public UUID getDataIn() {
            return dataIn;
        }

        public UUID getDataOut() {
            return dataOut;
        }

        public UUID getService() {
            return service;
        }
    }
    int mesh_platform_gatt_mtu(int handle);

    boolean mesh_platform_gatt_send(int handle, byte[] data);

    void mesh_platform_gatt_connect(int handle, CONNECTION_SERVICE connection_service);

    void mesh_platform_gatt_close(int handle);
}
