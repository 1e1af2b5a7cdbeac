/*
 * Manages virtual addresses in the mesh stack. It adds one, hashes it, finds its index, reads it
 * back by index, and raises or lowers its reference count. Each operation wraps one stack call in
 * a callable or runnable and runs it through a new MainThreadRunner. The Stack is taken from
 * BluetoothMeshImpl on every call.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingCallable;
import com.belrinor.bluetoothmesh.adk.internal.util.ApiExceptionThrowingRunnable;
import com.belrinor.bluetoothmesh.adk.internal.util.MainThreadRunner;
import com.belrinor.bluetoothmesh.adk_low.ApiException;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class VirtualAddressAdapter {

    public int addAddress(final byte[] virtualAddress) throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return stack().mesh_stack_virtual_addr_add(virtualAddress);
            }
        });
    }

    /**
     * Computes the hash through the stack's crypto call only; nothing is added or looked up.
     */
    public int calculateHash(final byte[] virtualAddress) throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return stack().mesh_crypto_virtual_addr_hash(virtualAddress);
            }
        });
    }

    /**
     * Uses run with an ApiExceptionThrowingRunnable but declares nothing, unlike the lookup
     * methods, which declare ApiException.
     */
    public void decrementReferenceCount(final int virtualAddressIndex) {

        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                stack().mesh_stack_virtual_addr_unref(virtualAddressIndex);
            }
        });
    }

    public int findAddressIndex(final byte[] virtualAddress) throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<Integer>() {
            @Override
            public Integer call() {
                return stack().mesh_stack_virtual_addr_find(virtualAddress);
            }
        });
    }

    /**
     * Returns the stored virtual address bytes for an index, the reverse of findAddressIndex.
     */
    public byte[] getAddress(final int virtualAddressIndex) throws ApiException {

        return getMainThreadRunner().run(new ApiExceptionThrowingCallable<byte[]>() {
            @Override
            public byte[] call() {
                return stack().mesh_stack_virtual_addr(virtualAddressIndex);
            }
        });
    }

    MainThreadRunner getMainThreadRunner() {
        return new MainThreadRunner();
    }

    /**
     * Counterpart of decrementReferenceCount, taking the same kind of index and also declaring
     * nothing.
     */
    public void incrementReferenceCount(final int virtualAddressIndex) {

        getMainThreadRunner().run(new ApiExceptionThrowingRunnable() {
            @Override
            public void run() {
                stack().mesh_stack_virtual_addr_ref(virtualAddressIndex);
            }
        });
    }

    Stack stack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }
}
