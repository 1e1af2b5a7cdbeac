/*
 * Extends MeshNode with a list of Integer group addresses. The list is stored and returned by
 * reference, with no duplicate or range checks.
 */
package cn.fenvovan.light.bean.remote;

import cn.fenvovan.light.bean.ImportExport.MeshNode;

import java.util.List;

public class RemoteNodeData extends MeshNode {

    private List<Integer> groupAddresses;

    public List<Integer> getGroupAddresses() {
        return groupAddresses;
    }

    public void setGroupAddresses(List<Integer> groupAddresses) {
        this.groupAddresses = groupAddresses;
    }
}
