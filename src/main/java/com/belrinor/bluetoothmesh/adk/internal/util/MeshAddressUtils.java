package com.belrinor.bluetoothmesh.adk.internal.util;

import java.util.Arrays;

/**
 * The kinds of mesh addresses: unicast 0x0001-0x7FFF, virtual-address hashes 0x8000-0xBFFF and
 * group addresses 0xC000-0xFFFF.
 */
public class MeshAddressUtils {

    /**
     * 0x0000 counts as none of the three kinds, and so does any value above 0xFFFF.
     */
    public static boolean isUnicastAddress(int address) {
        return address >= 0x0001 && address <= 0x7FFF;
    }

    public static boolean isVirtualAddressHash(int address) {
        return address >= 0x8000 && address <= 0xBFFF;
    }

    public static boolean isGroupAddress(int address) {
        return address >= 0xC000 && address <= 0xFFFF;
    }

    /**
     * A virtual address is a 16-byte label uuid other than Constants.NO_VIRTUAL_ADDRESS.
     */
    public static boolean isVirtualAddressValid(byte[] virtualAddress) {
        // The length is checked first, so a 16-byte all-zero array is the only array with that
        // length that is rejected.
        return virtualAddress != null && virtualAddress.length == Constants.NO_VIRTUAL_ADDRESS.length
                && !Arrays.equals(virtualAddress, Constants.NO_VIRTUAL_ADDRESS);
    }
}
