/*
 * Holds a relay retransmit count and interval from import data, and turns them unchanged into a
 * RelayRetransmitImpl through the package-private performImport.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.RelayRetransmitImpl;

/**
 * Import form of a transmission count and interval.
 */
public class RelayRetransmitImport {
    private final int count;
    private final int interval;

    RelayRetransmitImport(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    RelayRetransmitImpl performImport() {
        return new RelayRetransmitImpl(count, interval);
    }
}
