/*
 * Records one mesh transfer entry: a numeric id, a mesh UUID string and a status value. All three
 * are plain fields set one at a time. The id stays 0 and the status null until they are assigned.
 */
package cn.fenvovan.light.bean;

import cn.fenvovan.light.bean.type.MeshTransferStatus;

public class MeshTransfer {
    private int id;
    private String meshUUID;
    private MeshTransferStatus status;

    public int getId() {
        return id;
    }

    public String getMeshUUID() {
        return meshUUID;
    }

    public MeshTransferStatus getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }

    public void setStatus(MeshTransferStatus status) {
        this.status = status;
    }
}
