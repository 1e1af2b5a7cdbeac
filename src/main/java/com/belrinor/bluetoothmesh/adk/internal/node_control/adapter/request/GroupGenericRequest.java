/*
 * Captures the key indexes and the address that the app key add and delete calls need, read from
 * the node and group of a bind or unbind job. Both constructors share initialize, and there are no
 * setters, so the values are fixed once built.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlBindGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlUnbindGroupJob;

public class GroupGenericRequest {

    private int cryptoSubnetKeyIndex;
    private int bindSubnetKeyIndex;
    private int devicePrimaryElementIndex;
    private int deviceKeyIndex;
    private int applicationKeyIndex;

    public GroupGenericRequest(NodeControlBindGroupJob job) {
        initialize(job.getNode(), job.getGroup());
    }

    public GroupGenericRequest(NodeControlUnbindGroupJob job) {
        initialize(job.getNode(), job.getGroup());
    }

    /**
     * Reads through node and group without null checks, so a missing node, group, subnet or key
     * throws NullPointerException here.
     */
    private void initialize(NodeImpl node, GroupImpl group) {
        deviceKeyIndex = node.getDevKey().getKeyIndex();
        // The crypto and bind subnet indexes both come from the group's subnet net key, so in this
        // class they are always equal.
        cryptoSubnetKeyIndex = group.getSubnet().getNetKey().getKeyIndex();
        // Holds the node's primary element address, even though the field and getter call it an
        // index.
        devicePrimaryElementIndex = node.getPrimaryElementAddress();
        bindSubnetKeyIndex = group.getSubnet().getNetKey().getKeyIndex();
        applicationKeyIndex = group.getAppKey().getKeyIndex();
    }

    public int getCryptoSubnetKeyIndex() {
        return cryptoSubnetKeyIndex;
    }

    public int getBindSubnetKeyIndex() {
        return bindSubnetKeyIndex;
    }

    public int getDevicePrimaryElementIndex() {
        return devicePrimaryElementIndex;
    }

    public int getDeviceKeyIndex() {
        return deviceKeyIndex;
    }

    public int getApplicationKeyIndex() {
        return applicationKeyIndex;
    }
}
