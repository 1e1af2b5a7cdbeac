package com.belrinor.bluetoothmesh.adk.configuration_control.iv_index;

/**
 * Called when the IV index or the IV update state of the stack changes.
 */
public interface IvUpdateHandler {

    /**
     * ivIndex is the index after the change; updateState is the state it is now in.
     */
    void handle(int ivIndex, IvUpdateState updateState);
}
