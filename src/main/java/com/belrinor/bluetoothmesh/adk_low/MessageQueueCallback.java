package com.belrinor.bluetoothmesh.adk_low;

/**
 * Timers the stack asks the platform to run; an expired timer goes back through
 * MessageQueue.mesh_stack_message_deliver.
 */
public interface MessageQueueCallback {
    /**
     * The int returned goes back to native code; when no callback is set, -1 is returned in its
     * place.
     */
    int mesh_platform_message_schedule(int messageId, int data, int delayMs);

    void mesh_platform_message_cancel(int messageId);
}
