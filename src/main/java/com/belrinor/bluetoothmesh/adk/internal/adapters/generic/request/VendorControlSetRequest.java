/*
 * Holds the address, application key index, raw payload and flags for a vendor model write to one
 * element or a group. Both constructors route through initialize, which reads the key index from
 * the job's group, the payload bytes from the request's data and the flags as an int from
 * getFlags().getValue(). Unlike the generic requests, a group write is not flagged and carries no
 * handler or source addresses.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.generic.request;

import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetVendorModel;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlElementSetVendorJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.jobs.ControlGroupSetVendorJob;
import com.belrinor.bluetoothmesh.adk_low.Model;

/**
 * The type parameter only ties the accepted job types to one vendor request type; no stored field
 * uses it.
 */
public class VendorControlSetRequest<T extends ControlValueSetVendorModel> {
    private int address;
    private int appKeyIndex;
    private byte[] message;
    private int messageFlags;
    private Model model;

    public VendorControlSetRequest(ControlElementSetVendorJob<T> job, Model model) {
        initialize(job.getElementImpl().getAddress(), job.getGroupImpl(), job.getRequest(), model);
    }

    public VendorControlSetRequest(ControlGroupSetVendorJob<T> job, Model model) {
        initialize(job.getGroup().getAddress(), job.getGroup(), job.getRequest(), model);
    }

    public int getAddress() {
        return address;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public byte[] getMessage() {
        return message;
    }

    public int getMessageFlags() {
        return messageFlags;
    }

    public Model getModel() {
        return model;
    }

    /**
     * Called from each constructor, so every field is assigned during construction; the request
     * parameter uses the bound type rather than T.
     */
    void initialize(int address, Group group, ControlValueSetVendorModel request, Model model) {
        this.address = address;
        this.model = model;
        appKeyIndex = group.getAppKey().getKeyIndex();
        message = request.getData();
        messageFlags = request.getFlags().getValue();
    }
}
