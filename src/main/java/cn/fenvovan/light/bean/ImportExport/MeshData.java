/*
 * Holds one network snapshot for import or export: the network UUID, per-group lists of node
 * UUIDs, group order, nodes, IV, sequence number and a raw JSON string. The Network constructor
 * fills only the UUID, sequence number and JSON text. The group, node and IV fields stay null or
 * zero until their setters are called.
 */
package cn.fenvovan.light.bean.ImportExport;

import com.belrinor.bluetoothmesh.adk.data_model.network.Network;

import java.util.List;

/**
 * 网络数据
 *
 */
public class MeshData {
    private String meshUUID;
    private List<MeshNodeSequence> nodeSequence;
    private List<Integer> groupSequence;
    private List<MeshNode> nodes;
    private int iv;
    private int sequenceNumber;
    private String jsonData;

    public MeshData(Network network, int sequenceNumber, String jsonData) {
        this.sequenceNumber = sequenceNumber;
        this.jsonData = jsonData;
        // Hyphens are stripped from the UUID, so a standard 36-character UUID string becomes 32
        // characters; network and its getUuid result must be non-null or this throws.
        this.meshUUID = network.getUuid().toString().replaceAll("-", "");
    }

    /**
     * Leaves every field null or zero, to be filled through the setters.
     */
    public MeshData() {
    }

    public List<Integer> getGroupSequence() {
        return groupSequence;
    }

    public int getIv() {
        return iv;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getMeshUUID() {
        return meshUUID;
    }

    public List<MeshNodeSequence> getNodeSequence() {
        return nodeSequence;
    }

    public List<MeshNode> getNodes() {
        return nodes;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setGroupSequence(List<Integer> groupSequence) {
        this.groupSequence = groupSequence;
    }

    public void setIv(int iv) {
        this.iv = iv;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setMeshUUID(String meshUUID) {
        this.meshUUID = meshUUID;
    }

    public void setNodeSequence(List<MeshNodeSequence> nodeSequence) {
        this.nodeSequence = nodeSequence;
    }

    public void setNodes(List<MeshNode> nodes) {
        this.nodes = nodes;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
