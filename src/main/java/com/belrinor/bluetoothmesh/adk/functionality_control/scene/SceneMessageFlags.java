package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

/**
 * Send flags of a scene store, recall or delete message.
 */
public class SceneMessageFlags {

    /**
     * The message is sent acknowledged, so the server answers with its status.
     */
    private final boolean acknowledged = true;

    /**
     * Always true: the field is final, so scene requests are always acknowledged.
     */
    public boolean getAcknowledged() {
        return acknowledged;
    }
}
