/*
 * Asks a proxy connection to allow packets addressed to the network's groups or to the local
 * address. At construction it wraps the connection in a ProxyControl and looks up the matching
 * node once. allowPacketsSentViaGroups gathers the groups of every subnet of the first network and
 * submits them in one call, and it only logs the results. allowPacketsSentViaProvisioner allows
 * the local address, but only when a node was matched.
 */
package com.belrinor.bluetoothmesh.adk.internal.proxy_control;

import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyConnection;
import com.belrinor.bluetoothmesh.adk.connectable_device.ProxyControl;
import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackUtilsAdapter;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProxyPacketsControl {
    private static final String TAG = "ProxyPacketsControl";

    StackUtilsAdapter stackUtilsAdapter = new StackUtilsAdapter();

    NodeImpl node;
    ProxyControl proxyControl;

    public ProxyPacketsControl( ProxyConnection proxyConnection) {
        proxyControl = new ProxyControl(proxyConnection);
        // The node is looked up only here, so a node that becomes matchable later is not seen by
        // allowPacketsSentViaProvisioner.
        node = BluetoothMeshImpl.getInstance().getConnectableDeviceHelper().findNode(proxyConnection.getConnectableDevice());
    }

    static String getTag() {
        return TAG;
    }

    public void allowPacketsSentViaGroups() {
        NetworkImpl network = (NetworkImpl) BluetoothMeshImpl.getInstance().getNetworksImpl().iterator().next();
        // A set, so a group reached through more than one subnet is added once, by GroupImpl
        // equality.
        Set<GroupImpl> groupSet = new HashSet<>();
        for (SubnetImpl subnetImpl : network.getSubnetsImpl()) {
            groupSet.addAll(subnetImpl.getGroupsImpl());
        }
        // Results are only logged as counts; nothing is retried or returned to the caller.
        proxyControl.acceptPrivate(groupSet, new ProxyGattControlAllowCompositeCallback() {
            @Override
            public void error(List<JobResult> errors) {
                Logger.d(getTag(), "allowPacketsSentViaGroups:errors=" + errors.size());
            }
        
            @Override
            public void success(List<JobResult> result) {
                Logger.d(getTag(), "allowPacketsSentViaGroups:successes=" + result.size());
            }
        });
    }

    public void allowPacketsSentViaProvisioner() {
        // When the device matched no node at construction time, this only logs and returns.
        if (node == null) {
            Logger.d(TAG, "allowPacketsSentViaProvisioner:node=null");
            return;
        }
        int provNodeAddress = stackUtilsAdapter.getLocalAddress(0);
        // No callback is passed, so the outcome of this allow job is not reported.
        proxyControl.accept(provNodeAddress, null);
    }
}
