package com.belrinor.bluetoothmesh.adk.internal.util;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between numbers and the little-endian byte fields of mesh messages.
 */
public class Utils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Reads count bytes from offset, lowest byte first, as an unsigned value.
     */
    private static long readUnsigned(byte[] data, int offset, int count) {
        // The long holds up to 8 bytes; callers here read at most 5.
        long value = 0;
        for (int i = count - 1; i >= 0; i--) {
            // Bytes are read from the highest offset down, so for example the bytes 0x34 0x12 give
            // 0x1234.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Reads count bytes from offset as a two's-complement signed value.
     */
    private static int readSigned(byte[] data, int offset, int count) {
        // Shifting the value up to bit 31 and back down with >> fills in the sign. For example,
        // with count 2 the shift is 16, and the bytes 0xFE 0xFF give 0xFFFE, then 0xFFFE0000, then
        // -2.
        int shift = 32 - 8 * count;
        return ((int) readUnsigned(data, offset, count) << shift) >> shift;
    }

    /**
     * Writes the lowest count bytes of value, lowest byte first.
     */
    private static byte[] write(long value, int count) {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes above count are dropped without any check. For example, -2 with count 2 is
            // written as 0xFE 0xFF, and 0x12345 with count 2 is written as 0x45 0x23.
            data[i] = (byte) (value >> (8 * i));
        }
        return data;
    }

    public static int convertUint8ToInt(byte[] data, int offset) {
        // Gives 0..255.
        return (int) readUnsigned(data, offset, 1);
    }

    public static int convertUint16ToInt(byte[] data, int offset) {
        return (int) readUnsigned(data, offset, 2);
    }

    public static int convertInt16ToInt(byte[] data, int offset) {
        return readSigned(data, offset, 2);
    }

    public static int convertUint24ToInt(byte[] data, int offset) {
        // Gives 0..16777215; the 3 bytes always fit in an int.
        return (int) readUnsigned(data, offset, 3);
    }

    public static int convertInt24ToInt(byte[] data, int offset) {
        // Gives -8388608..8388607, sign-extended from bit 23.
        return readSigned(data, offset, 3);
    }

    public static int convertInt32ToInt(byte[] data, int offset) {
        return readSigned(data, offset, 4);
    }

    /**
     * Values of 2^31 and above come out negative; convertUint32ToLong keeps them.
     */
    public static int convertUint32ToInt(byte[] data, int offset) {
        return (int) readUnsigned(data, offset, 4);
    }

    public static long convertUint32ToLong(byte[] data, int offset) {
        return readUnsigned(data, offset, 4);
    }

    public static long convertUint40ToLong(byte[] data, int offset) {
        // 5 bytes cannot fit in an int, so the value is returned as a long.
        return readUnsigned(data, offset, 5);
    }

    public static byte[] convertIntToUint8(int value) {
        return write(value, 1);
    }

    public static byte[] convertIntToUint16(int value) {
        // Takes the low 16 bits of value; a negative int gives the same bytes as
        // convertIntToInt16.
        return write(value, 2);
    }

    public static byte[] convertIntToInt16(int value) {
        return write(value, 2);
    }

    public static byte[] convertIntToInt32(int value) {
        return write(value, 4);
    }

    /**
     * Upper-case hex digits, two a byte, with nothing between them.
     */
    public static String convertByteToNoSpacesHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The & 0x0F drops the sign bits that b >> 4 brings in for negative bytes. For
            // example, byte -1 gives "FF".
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    public static byte[] joinByteArrays(byte[]... arrays) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            // A null array among the arguments throws a NullPointerException; an empty array adds
            // nothing.
            output.write(array, 0, array.length);
        }
        return output.toByteArray();
    }

    /**
     * The lowest bitsCount bits of value.
     */
    public static int cutBits(int value, int bitsCount) {
        // Java uses only the low 5 bits of a shift count, so 1 << 32 is 1. Without the >= 32 case,
        // the mask would be 0 and all bits would be lost.
        return bitsCount >= 32 ? value : value & ((1 << bitsCount) - 1);
    }

    /**
     * bitsCount bits of value, starting offset bits from the lowest.
     */
    public static int cutBits(int value, int bitsCount, int offset) {
        // The unsigned shift stops the sign bit from showing up in the cut field when offset +
        // bitsCount reaches bit 31.
        return cutBits(value >>> offset, bitsCount);
    }
}
