package com.belrinor.bluetoothmesh.adk_low;

/**
 * One entry of the provisioner device database as saved by older versions (read back with Gson).
 */
public class ProvisionDatabaseDump {
    /**
     * Gson fills this field by reflection using its name, so renaming it stops saved entries from
     * loading.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
