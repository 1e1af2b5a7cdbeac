/*
 * Holds one provisioner as Gson reads it, with no logic beyond getters and setters; JsonImporter
 * turns each range into a unicast, group or scene range of the SDK provisioner.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

import com.google.gson.annotations.SerializedName;

/**
 * A provisioner of the exported mesh network with the address and scene ranges it may allocate.
 */
public final class JsonProvisioner {
    private String provisionerName;
    /**
     * Read from the JSON key "UUID"; JsonImporter needs 32 hex digits once dashes are removed.
     */
    @SerializedName("UUID")
    private String uuid;
    /**
     * Empty by default, so a missing range list adds no ranges; each range's bounds are hex, e.g.
     * "0001" to "7FFF" is 1 to 32767.
     */
    private JsonAddressRange[] allocatedUnicastRange = new JsonAddressRange[0];
    private JsonAddressRange[] allocatedGroupRange = new JsonAddressRange[0];
    private JsonSceneRange[] allocatedSceneRange = new JsonSceneRange[0];

    public final String getProvisionerName() {
        return this.provisionerName;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final JsonAddressRange[] getAllocatedUnicastRange() {
        return this.allocatedUnicastRange;
    }

    public final JsonAddressRange[] getAllocatedGroupRange() {
        return this.allocatedGroupRange;
    }

    public final JsonSceneRange[] getAllocatedSceneRange() {
        return this.allocatedSceneRange;
    }

    public final void setProvisionerName(String provisionerName) {
        this.provisionerName = provisionerName;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final void setAllocatedUnicastRange(JsonAddressRange[] allocatedUnicastRange) {
        this.allocatedUnicastRange = allocatedUnicastRange;
    }

    public final void setAllocatedGroupRange(JsonAddressRange[] allocatedGroupRange) {
        this.allocatedGroupRange = allocatedGroupRange;
    }

    public final void setAllocatedSceneRange(JsonSceneRange[] allocatedSceneRange) {
        this.allocatedSceneRange = allocatedSceneRange;
    }
}
