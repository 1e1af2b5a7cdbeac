/*
 * Fetches one page of a node's device composition data and applies it to the node. The raw reply
 * bytes are wrapped as a DeviceCompositionDataImpl and are also parsed by the node into elements.
 * The composition data always replaces the node's copy, but the parsed elements are installed only
 * if the node has none yet. The node is then persisted, and the callback receives the data and the
 * freshly parsed elements.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.GetDeviceCompositionDataCallback;
import com.belrinor.bluetoothmesh.adk.internal.data_model.dcd.DeviceCompositionDataImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeGetDeviceCompositionDataJob extends ConfigureNodeJobBase {

    private final GetDeviceCompositionDataCallback callback;
    /**
     * The requested page number; the visitor reads it through getPage, and clones ask for the same
     * page.
     */
    private int page;

    public ConfigureNodeGetDeviceCompositionDataJob(NodeImpl node, int page, GetDeviceCompositionDataCallback callback) {
        super(node);
        this.page = page;
        this.callback = callback;
    }

    public void handleResult(ErrorType errorType) {
        callback.error(getNode(), errorType);
    }

    public void handleResult(byte[] data) {
        // The same byte array feeds both the composition-data wrapper and the element parser.
        DeviceCompositionDataImpl dcd = new DeviceCompositionDataImpl(data);
        ElementImpl[] elements = getNode().parseElements(data);
        getNode().setDeviceCompositionData(dcd);
        // Existing elements are not overwritten on a repeated query. The callback still receives
        // the newly parsed array, which may then differ from the node's own elements.
        if (getNode().getElements() == null) {
            getNode().setElements(elements);
        }
        updateDatabase();
        callback.success(getNode(), dcd, elements);
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        return new ConfigureNodeGetDeviceCompositionDataJob(getNode(), page, callback);
    }

    public GetDeviceCompositionDataCallback getCallback() {
        return callback;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void timeout() {
        handleResult(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }
}
