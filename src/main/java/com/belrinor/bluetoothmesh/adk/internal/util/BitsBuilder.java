package com.belrinor.bluetoothmesh.adk.internal.util;

/**
 * Packs bit fields into one value; each put shifts the earlier fields up, so the last field put
 * takes the lowest bits (the reverse of BitsCutter's order).
 */
public class BitsBuilder {

    private int value = 0;

    public BitsBuilder put(int field, int bitsCount) {
        // A field wider than bitsCount is cut first, so it cannot spill into earlier fields. For
        // example, put(1, 1).put(2, 2) gives (1 << 2) | 2 = 6.
        value = (value << bitsCount) | Utils.cutBits(field, bitsCount);
        return this;
    }

    public int build() {
        return value;
    }
}
