/*
 * Lists the node UUID strings under one group address; the address defaults to zero and the list
 * to null until set.
 */
package cn.fenvovan.light.bean.ImportExport;

import java.util.List;

/**
 * 网络节点
 *
 */

public class MeshNodeSequence {
    private int groupAddress;
    private List<String> uuids;

    public int getGroupAddress() {
        return groupAddress;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }
}
