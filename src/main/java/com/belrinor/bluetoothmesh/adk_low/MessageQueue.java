package com.belrinor.bluetoothmesh.adk_low;

import android.util.Log;

/**
 * Hands timers that the platform ran out (see MessageQueueCallback) back to the stack.
 */
public class MessageQueue {
    /**
     * Pass back the messageId and data that were given to mesh_platform_message_schedule for the
     * timer that ran out.
     */
    public void mesh_stack_message_deliver(int messageId, int data) {
        Log.d(Mesh.TAG, "mesh_stack_message_deliver messageId=" + messageId + " data=" + data);
        StackNative.mesh_stack_message_deliver(messageId, data);
    }
}
