package com.belrinor.bluetoothmesh.adk.functionality_control.light_control;

/**
 * Send flags of a light control message.
 */
public class LightControlMessageFlags {

    /**
     * False by default: the message is sent unacknowledged and no status is awaited.
     */
    private boolean acknowledged;

    /**
     * Passing false gives the same unacknowledged flags as a default instance, so no status is
     * awaited.
     */
    public static LightControlMessageFlags withAcknowledged(boolean acknowledged) {
        LightControlMessageFlags flags = new LightControlMessageFlags();
        flags.acknowledged = acknowledged;
        return flags;
    }

    /**
     * @return true if the server is asked to answer with its status
     */
    public boolean getAcknowledged() {
        return acknowledged;
    }
}
