/*
 * Reads the mesh stack's sequence number and its wrap count, and sets the sequence number. Each
 * stack call is wrapped in a callable or runnable and handed to a newly created MainThreadRunner.
 * All three calls pass 0 as their first argument, so they address the same slot.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk.internal.util.NoExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class SequenceNumberAdapter {

    /**
     * This method declares ApiException and uses an ApiExceptionThrowingCallable. getWrapCount
     * instead uses a NoExceptionThrowingCallable and declares nothing.
     */
    public int get() throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_seq(0);
            }
        });
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    public int getWrapCount() {

        return getMainThreadRunner().run(new NoExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return getStack().mesh_stack_seq_wrap_count(0);
            }
        });
    }

    /**
     * The value goes to the stack unchanged. The method declares no exception even though it wraps
     * an ApiExceptionThrowingRunnable.
     */
    public void set(final int sequenceNumber) {

        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                getStack().mesh_stack_seq_set(0, sequenceNumber);
            }
        });
    }
}
