package com.belrinor.bluetoothmesh.adk.functionality_control.sensor;

/**
 * Send flags of a sensor setup set message.
 */
public class SensorMessageFlags {

    /**
     * The set is sent acknowledged, so the server answers with its status.
     */
    private final boolean acknowledgeRequired = true;

    /**
     * Always true, as the field is final; sensor setup sets are always acknowledged.
     */
    public boolean getAcknowledgeRequired() {
        return acknowledgeRequired;
    }
}
