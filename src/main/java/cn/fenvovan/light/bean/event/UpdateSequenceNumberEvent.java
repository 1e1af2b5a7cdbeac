/*
 * Carries a sequence number for the mesh named by meshUUID. Both fields are null until set; the
 * number is a boxed Integer, so reading it before it is set gives null, not 0.
 */
package cn.fenvovan.light.bean.event;

public class UpdateSequenceNumberEvent {
    private String meshUUID;
    private Integer sequenceNumber;

    public String getMeshUUID() {
        return meshUUID;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
