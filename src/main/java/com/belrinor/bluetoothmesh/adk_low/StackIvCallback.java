package com.belrinor.bluetoothmesh.adk_low;

/**
 * IV index events of the stack.
 */
public interface StackIvCallback {
    /**
     * Both the node's IV index and the network's are given, so the gap between them can be
     * checked.
     */
    void mesh_platform_iv_recovery_needed_event(int node_ivindex, int network_ivindex);

    void mesh_platform_iv_update_event(int ivindex, int state);
}
