/*
 * Device key handle that stores only its index; getKey fetches the current key bytes from the
 * shared StackKeys instance on every call.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.keys;

import com.belrinor.bluetoothmesh.adk.data_model.key.DevKey;
import com.belrinor.bluetoothmesh.adk.internal.adapters.StackKeys;

public class DevKeyImpl implements DevKey {
    private int keyIndex;

    public DevKeyImpl(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    private StackKeys getStackKeys() {
        return StackKeys.getInstance();
    }

    @Override
    public byte[] getKey() {
        return getStackKeys().getCurrentDevKey(getKeyIndex());
    }

    @Override
    public int getKeyIndex() {
        return keyIndex;
    }
}
