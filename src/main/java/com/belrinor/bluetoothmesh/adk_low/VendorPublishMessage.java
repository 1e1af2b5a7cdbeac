/*
 * Immutable pairing of a vendor message payload with its send flags; the array is stored as given,
 * not copied.
 */
package com.belrinor.bluetoothmesh.adk_low;

public class VendorPublishMessage {

    private final byte[] message;
    private final int flags;

    public VendorPublishMessage(byte[] message, int flags) {
        this.message = message;
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public byte[] getMessage() {
        return message;
    }
}
