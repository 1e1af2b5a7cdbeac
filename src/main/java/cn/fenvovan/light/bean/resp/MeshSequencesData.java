/*
 * Wraps the backed-up sequences of one group of one mesh network for sending or reading.
 */
package cn.fenvovan.light.bean.resp;

import java.util.List;

/**
 * The backed-up sequences of one group of a mesh network.
 */
public class MeshSequencesData {
    /**
     * This field has only a setter, so app code can write it but cannot read it back through this
     * class.
     */
    private String meshUUID;
    /**
     * An int, so it reads 0 when absent from a reply.
     */
    private int groupAddress;
    private List<MeshSequence> sequences;

    public void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public List<MeshSequence> getSequences() {
        return sequences;
    }

    public void setSequences(List<MeshSequence> sequences) {
        this.sequences = sequences;
    }
}
