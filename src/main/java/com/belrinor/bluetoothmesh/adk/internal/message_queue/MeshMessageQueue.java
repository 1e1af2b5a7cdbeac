/*
 * Connects the low-level stack's message scheduling to an Android Handler. Scheduling posts a
 * Message delayed by the third argument in milliseconds and returns the id stored in its what
 * field. Cancelling removes pending Messages with that id. When a Message comes due, the id and
 * data are handed to the stack's MessageQueue on the Looper of the thread that built this object.
 */
package com.belrinor.bluetoothmesh.adk.internal.message_queue;

import android.os.Handler;
import android.os.Message;

import com.belrinor.bluetoothmesh.adk_low.MessageQueue;
import com.belrinor.bluetoothmesh.adk_low.MessageQueueCallback;

public class MeshMessageQueue implements MessageQueueCallback {
    /**
     * Static and replaced by every constructor call, so the static handler class delivers to the
     * queue of the most recently built instance.
     */
    static MessageQueue messageQueue;
    /**
     * Shared by all instances and counts up from 0, wrapping on int overflow.
     */
    private static int counter = 0;
    private final Handler handler;

    public MeshMessageQueue() {
        handler = new MeshMessageHandler();
        messageQueue = new MessageQueue();
    }

    @Override
    public void mesh_platform_message_cancel(int i) {
        handler.removeMessages(i);
    }

    @Override
    public int mesh_platform_message_schedule(int messageId, int data, int callId) {

        Message message = Message.obtain();
        message.what = counter++;
        message.obj = new MeshMessage(data);

        handler.sendMessageDelayed(message, callId);
        return message.what;
    }

    private static class MeshMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            MeshMessage meshMessage = (MeshMessage) msg.obj;
            messageQueue.mesh_stack_message_deliver(msg.what, meshMessage.data);
        }
    }

    private class MeshMessage {
        int data;

        MeshMessage(int data) {
            this.data = data;
        }
    }
}
