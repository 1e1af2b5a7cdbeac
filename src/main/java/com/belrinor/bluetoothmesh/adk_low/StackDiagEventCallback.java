package com.belrinor.bluetoothmesh.adk_low;

/**
 * Diagnostic events of the stack: a replay protection list entry changed.
 */
public interface StackDiagEventCallback {
    /**
     * address identifies the replay protection list entry that changed.
     */
    void rpl_entry_updated(int address, boolean seqauthMsbPresent);
}
