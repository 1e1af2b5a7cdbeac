/*
 * Holds a retransmit count and interval from import data; performImport, which only the importer
 * package can call, passes them unchanged to RetransmitImpl.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.RetransmitImpl;

/**
 * Import form of a transmission count and interval.
 */
public class RetransmitImport {
    private final int count;
    private final int interval;

    RetransmitImport(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    RetransmitImpl performImport() {
        return new RetransmitImpl(count, interval);
    }
}
