/*
 * Collects the outcome of a group removal that ended in error: the items unbound successfully, and
 * JobResult pairs for those that were not. Every list starts empty and setters replace a list
 * reference outright. GroupRemovalManagement fills only the two node lists; the model lists keep
 * their empty defaults there.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.group;

import com.belrinor.bluetoothmesh.adk.internal.data_model.model.SigModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.VendorModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;

import com.belrinor.bluetoothmesh.adk.internal.composite_job.JobResult;

import java.util.ArrayList;
import java.util.List;

public class GroupRemovalErrorResult {

    private List<NodeImpl> unboundNodes = new ArrayList<>();
    private List<SigModelImpl> unboundSigModels = new ArrayList<>();
    private List<VendorModelImpl> unboundVendorModels = new ArrayList<>();

    /**
     * Each entry pairs the failed item with its error, as built by the removal manager: a node and
     * its ErrorType.
     */
    private List<JobResult> notUnboundNodes = new ArrayList<>();
    private List<JobResult> notUnboundSigModels = new ArrayList<>();
    private List<JobResult> notUnboundVendorModels = new ArrayList<>();

    public List<JobResult> getNotUnboundNodes() { return notUnboundNodes; }
    public List<JobResult> getNotUnboundSigModels() {
        return notUnboundSigModels;
    }
    public List<JobResult> getNotUnboundVendorModels() {
        return notUnboundVendorModels;
    }
    public List<NodeImpl> getUnboundNodes() {
        return unboundNodes;
    }
    public List<SigModelImpl> getUnboundSigModels() {
        return unboundSigModels;
    }
    public List<VendorModelImpl> getUnboundVendorModels() {
        return unboundVendorModels;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through the getter.
     */
    public void setNotUnboundNodes(List<JobResult> notUnboundNodes) {
        this.notUnboundNodes = notUnboundNodes;
    }
    public void setNotUnboundSigModels(List<JobResult> notUnboundSigModels) {
        this.notUnboundSigModels = notUnboundSigModels;
    }
    public void setNotUnboundVendorModels(List<JobResult> notUnboundVendorModels) {
        this.notUnboundVendorModels = notUnboundVendorModels;
    }
    public void setUnboundNodes(List<NodeImpl> unboundNodes) {
        this.unboundNodes = unboundNodes;
    }
    public void setUnboundSigModels(List<SigModelImpl> unboundSigModels) {
        this.unboundSigModels = unboundSigModels;
    }
    public void setUnboundVendorModels(List<VendorModelImpl> unboundVendorModels) {
        this.unboundVendorModels = unboundVendorModels;
    }
}
