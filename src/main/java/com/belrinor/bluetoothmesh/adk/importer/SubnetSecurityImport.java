/*
 * Carries a subnet's key refresh phase and timestamp from import data until performImport attaches
 * them to a subnet.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.subnet.SubnetSecurityImpl;

/**
 * Import form of a subnet's key refresh phase and the time of its last key refresh.
 */
public class SubnetSecurityImport {
    private final int keyRefreshPhase;
    private final long keyRefreshTimestamp;

    SubnetSecurityImport(int keyRefreshPhase, long keyRefreshTimestamp) {
        this.keyRefreshPhase = keyRefreshPhase;
        this.keyRefreshTimestamp = keyRefreshTimestamp;
    }

    public int getKeyRefreshPhase() {
        return keyRefreshPhase;
    }

    /**
     * Needs the SubnetImpl it belongs to, so that subnet has to be built first; the stored phase
     * and timestamp are then set on the new object.
     */
    SubnetSecurityImpl performImport(SubnetImpl subnet) {
        SubnetSecurityImpl impl = new SubnetSecurityImpl(subnet);
        impl.setKeyRefreshPhase(keyRefreshPhase);
        impl.setKeyRefreshTimestamp(keyRefreshTimestamp);
        return impl;
    }
}
