package com.belrinor.bluetoothmesh.adk.internal.util;

/**
 * Reads bit fields out of a value, starting with the lowest bits.
 */
public class BitsCutter {

    private int value;

    public BitsCutter(int value) {
        this.value = value;
    }

    /**
     * A byte is taken unsigned.
     */
    public BitsCutter(byte value) {
        // Masking keeps the sign from spreading: byte -1 becomes 255, not -1.
        this(value & 0xFF);
    }

    /**
     * Returns the next bitsCount lowest bits and drops them from the value.
     */
    public int cut(int bitsCount) {
        int result = Utils.cutBits(value, bitsCount);
        // Unsigned shift, so a negative value does not refill the top with ones. For example, new
        // BitsCutter(6).cut(2) returns 2, then cut(1) returns 1, undoing the BitsBuilder example.
        value >>>= bitsCount;
        return result;
    }
}
