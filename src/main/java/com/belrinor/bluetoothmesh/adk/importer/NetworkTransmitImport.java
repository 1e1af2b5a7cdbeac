/*
 * Holds a count and interval read from import data; the package-private constructor and
 * performImport keep its creation and its conversion to NetworkTransmitImpl inside the importer
 * package.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NetworkTransmitImpl;

/**
 * Import form of a transmission count and interval.
 */
public class NetworkTransmitImport {
    private final int count;
    private final int interval;

    NetworkTransmitImport(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    NetworkTransmitImpl performImport() {
        return new NetworkTransmitImpl(count, interval);
    }
}
