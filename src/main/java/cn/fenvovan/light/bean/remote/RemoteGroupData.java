/*
 * Describes one group: its int address, its name, a current node UUID string, a list of
 * MeshKeyframe entries and a list of RemoteNodeData nodes. Nothing here links currNodeUUID to the
 * nodes list, so a UUID that matches no node goes unnoticed. It also doesn't check each node's own
 * groupAddresses against this groupAddress. Both lists are kept by reference and stay null until
 * set.
 */
package cn.fenvovan.light.bean.remote;

import cn.fenvovan.light.bean.ImportExport.MeshKeyframe;

import java.util.List;

public class RemoteGroupData {

    private String currNodeUUID;
    private int groupAddress;
    private String groupName;
    private List<MeshKeyframe> keyframes;
    private List<RemoteNodeData> nodes;

    public String getCurrNodeUUID() {
        return currNodeUUID;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<MeshKeyframe> getKeyframes() {
        return keyframes;
    }

    public List<RemoteNodeData> getNodes() {
        return nodes;
    }

    public void setCurrNodeUUID(String currNodeUUID) {
        this.currNodeUUID = currNodeUUID;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setKeyframes(List<MeshKeyframe> keyframes) {
        this.keyframes = keyframes;
    }

    public void setNodes(List<RemoteNodeData> nodes) {
        this.nodes = nodes;
    }
}
