/*
 * Holds a state kind and its raw bytes, as passed to get_params and received in status and change
 * events.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class GenericState {
    private byte[] data;
    private GenericStateType kind;

    public GenericState(GenericStateType kind, byte[] data) {
        this.kind = kind;
        this.data = data;
    }

    /**
     * Leaves kind and data null; toString then prints both as null.
     */
    public GenericState() {
    }

    public byte[] getData() {
        return data;
    }

    public GenericStateType getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return "GenericState{" +
                "kind=" + kind +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
