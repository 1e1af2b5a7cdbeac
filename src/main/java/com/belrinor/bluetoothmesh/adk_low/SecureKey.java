/*
 * Value object that pairs a key index with its raw key bytes and compares by content, so two
 * instances built from arrays with equal bytes count as the same key in sets and maps.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;
import java.util.Objects;

public class SecureKey {
    private int index;
    private byte[] data;

    /**
     * The array is stored by reference and getData returns that same array, so changing its bytes
     * later also changes what equals and hashCode report.
     */
    public SecureKey(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SecureKey secureKey = (SecureKey) o;

        if (index != secureKey.index)
            return false;
        return Arrays.equals(data, secureKey.data);
    }

    @Override
    public int hashCode() {
        // Objects.hash of one value is 31 + index, so index 2 with null data gives 31 * 33 + 0 =
        // 1023.
        int result = Objects.hash(index);
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }
}
