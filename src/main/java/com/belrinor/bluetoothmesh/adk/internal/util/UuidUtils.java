/*
 * Makes random UUIDs from UUID.randomUUID, as objects or as byte arrays.
 */
package com.belrinor.bluetoothmesh.adk.internal.util;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidUtils {

    public static UUID getRandomUUID() {
        return UUID.randomUUID();
    }

    /**
     * A random uuid as 16 bytes, most significant first.
     */
    public static byte[] getRandomUUIDBytes() {
        UUID uuid = getRandomUUID();
        // ByteBuffer writes big-endian by default, so the bytes follow the UUID's printed hex
        // order.
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }
}
