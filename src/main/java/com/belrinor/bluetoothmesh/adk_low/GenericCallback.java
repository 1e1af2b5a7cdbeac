package com.belrinor.bluetoothmesh.adk_low;

/**
 * Status messages received by the generic client models.
 */
public interface GenericCallback {
    /**
     * remainingMs is a time in milliseconds; nonrelayed and appKeyIndex are passed as the stack
     * gives them.
     */
    void mesh_generic_client_impl_status(Model model, int clientAddress, int serverAddress, GenericState currentState, GenericState targetState, int remainingMs, int nonrelayed, int appKeyIndex);
}
