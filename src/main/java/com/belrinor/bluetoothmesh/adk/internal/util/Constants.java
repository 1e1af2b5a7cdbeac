package com.belrinor.bluetoothmesh.adk.internal.util;

/**
 * NO_VIRTUAL_ADDRESS is one shared, writable array; writing into it would change every comparison
 * made against it.
 */
public class Constants {

    /**
     * The all-zero label uuid, passed to the stack where a message has no virtual address.
     */
    public static final byte[] NO_VIRTUAL_ADDRESS = new byte[16];
}
