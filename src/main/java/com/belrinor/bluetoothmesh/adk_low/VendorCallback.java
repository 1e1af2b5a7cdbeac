package com.belrinor.bluetoothmesh.adk_low;

/**
 * Messages received by the registered local vendor models.
 */
public interface VendorCallback {
    /**
     * The opcode arrives both as an int and as its raw bytes.
     */
    void message(Model model, int src, int dst, int opCode, byte[] opCodeBytes, byte[] data, int appKeyIndex);
}
