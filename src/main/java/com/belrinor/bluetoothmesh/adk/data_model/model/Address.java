package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * A publication or subscription address: a plain address, or a virtual label.
 */
public interface Address {
    int getValue();

    /**
     * The label of a virtual address; a plain address is identified by getValue.
     */
    byte[] getVirtualLabel();
}
