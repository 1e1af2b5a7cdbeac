package com.belrinor.bluetoothmesh.adk.data_model.dcd;

/**
 * The composition data page 0 of a node.
 */
public interface DeviceCompositionData {
    /**
     * CID, PID and VID are the company, product and version identifiers of page 0.
     */
    int getCid();

    int getPid();

    int getVid();

    int getCrpl();

    boolean supportsRelay();

    boolean supportsProxy();

    boolean supportsFriend();

    boolean supportsLowPower();
}
