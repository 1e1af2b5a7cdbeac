/*
 * Describes a SIG model by its numeric identifier and by whether it supports publication and
 * subscription, on top of the name and element that ModelImpl keeps.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.SigModel;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public class SigModelImpl extends ModelImpl implements SigModel {

    private int identifier;
    private boolean supportPublish;
    private boolean supportSubscribe;

    public SigModelImpl(int identifier, String name, boolean supportPublish, boolean supportSubscribe, ElementImpl meshElement) {
        // Passes true as the third ModelImpl argument, where VendorModelImpl passes false.
        super(name, meshElement, true);
        this.identifier = identifier;
        this.supportPublish = supportPublish;
        this.supportSubscribe = supportSubscribe;
    }

    /**
     * Leaves identifier at 0 and both support flags false.
     */
    public SigModelImpl() {}

    @Override
    public int getId() {
        return identifier;
    }

    @Override
    public boolean isSupportPublish() {
        return supportPublish;
    }

    @Override
    public boolean isSupportSubscribe() {
        return supportSubscribe;
    }

    @Override
    public String toString() {
        // Identifier 0x1000 prints as SigModel@<hash>{id=0x1000}, with the hash code also written
        // in hex.
        return "SigModel@" + Integer.toHexString(hashCode()) + "{id=0x" + Integer.toHexString(identifier) + "}";
    }
}
