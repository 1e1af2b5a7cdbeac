package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the property list statuses: a list of 16-bit property ids.
 */
public abstract class GenericPropertyList {

    protected List<Integer> propertyIds = new ArrayList<>();

    /**
     * Replaces the ids with those in {@code data}, little-endian 16-bit ids one after another.
     *
     * @return false, leaving the ids unchanged, if the data is null or of odd length
     */
    boolean updateModel(byte[] data) {
        // Odd length would leave half an id at the end, so it is rejected before parsing; empty
        // data passes and clears the ids.
        if (data == null || data.length % 2 != 0) {
            return false;
        }
        List<Integer> ids = new ArrayList<>();
        for (int offset = 0; offset < data.length; offset += 2) {
            // Bytes 0x34, 0x12 at an offset give id 0x1234.
            ids.add(Utils.convertUint16ToInt(data, offset));
        }
        propertyIds = ids;
        return true;
    }
}
