/*
 * Pairs a request type with its payload bytes for set calls. toString prints the array contents,
 * so Generic's log lines show the payload.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.util.Arrays;

public class GenericRequest {
    private final GenericRequestType genericRequestType;
    private final byte[] data;

    public GenericRequest(GenericRequestType genericRequestType, byte[] data) {
        this.genericRequestType = genericRequestType;
        this.data = data;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this request.
     */
    public byte[] getData() {
        return data;
    }

    public GenericRequestType getGenericRequestType() {
        return genericRequestType;
    }

    @Override
    public String toString() {
        return "GenericRequest{" +
                "genericRequestType=" + genericRequestType +
                ", data=" + Arrays.toString(data) +
                '}';
    }

}
