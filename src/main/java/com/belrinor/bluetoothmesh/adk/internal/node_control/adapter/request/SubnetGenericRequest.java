/*
 * Immutable index set for net key add and delete calls, built from an add-to-subnet or
 * remove-from-subnet job. Both public constructors delegate to the private one. The bind index is
 * always the job's subnet key. The two constructors differ only in how the crypto subnet key index
 * is chosen.
 */
package com.belrinor.bluetoothmesh.adk.internal.node_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.data_model.key.NetKey;
import com.belrinor.bluetoothmesh.adk.data_model.subnet.Subnet;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlAddToSubnetJob;
import com.belrinor.bluetoothmesh.adk.internal.node_control.jobs.NodeControlRemoveFromSubnetJob;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class SubnetGenericRequest {
    private final int deviceKeyIndex;
    private final int cryptoSubnetKeyIndex;
    private final int devicePrimaryElementIndex;
    private final int bindSubnetKeyIndex;

    private SubnetGenericRequest(int deviceKeyIndex, int cryptoSubnetKeyIndex,
                                 int devicePrimaryElementIndex, int bindSubnetKeyIndex) {
        this.deviceKeyIndex = deviceKeyIndex;
        this.cryptoSubnetKeyIndex = cryptoSubnetKeyIndex;
        this.devicePrimaryElementIndex = devicePrimaryElementIndex;
        this.bindSubnetKeyIndex = bindSubnetKeyIndex;
    }

    /**
     * The crypto key is taken from the first subnet the node already belongs to, in the set's
     * iteration order. Kotlin's first throws NoSuchElementException if the node has no subnets
     * yet.
     */
    public SubnetGenericRequest(NodeControlAddToSubnetJob job) {
        this(job.getNode().getDevKey().getKeyIndex(),
                CollectionsKt.first(job.getNode().getSubnets()).getNetKey().getKeyIndex(),
                job.getNode().getPrimaryElementAddress(),
                job.getSubnet().getNetKey().getKeyIndex());
    }

    /**
     * The crypto index comes from cryptoSubnetKeyIndex below, so a node leaving its only subnet
     * still yields a value.
     */
    public SubnetGenericRequest(NodeControlRemoveFromSubnetJob job) {
        this(job.getNode().getDevKey().getKeyIndex(),
                cryptoSubnetKeyIndex(job),
                job.getNode().getPrimaryElementAddress(),
                job.getSubnet().getNetKey().getKeyIndex());
    }

    // Prefers the net key of another subnet of the node, falling back to the removed subnet's key.
    private static int cryptoSubnetKeyIndex(NodeControlRemoveFromSubnetJob job) {
        // Example: a node in subnets A and B, removing B. The minus gives {A}, so A's key is used.
        // A node only in B gives an empty set, firstOrNull returns null, and B's key is used.
        Subnet subnet = CollectionsKt.firstOrNull(SetsKt.minus(job.getNode().getSubnets(), job.getSubnet()));
        NetKey netKey;
        // The assignment inside the condition also sends a remaining subnet with a null net key to
        // the fallback.
        if (subnet == null || (netKey = subnet.getNetKey()) == null) {
            netKey = job.getSubnet().getNetKey();
        }
        // Throws NullPointerException if the fallback subnet has no net key either.
        return netKey.getKeyIndex();
    }


    public final int getCryptoSubnetKeyIndex() {
        return this.cryptoSubnetKeyIndex;
    }

    public final int getBindSubnetKeyIndex() {
        return this.bindSubnetKeyIndex;
    }

    public final int getDevicePrimaryElementIndex() {
        return this.devicePrimaryElementIndex;
    }

    public final int getDeviceKeyIndex() {
        return this.deviceKeyIndex;
    }
}
