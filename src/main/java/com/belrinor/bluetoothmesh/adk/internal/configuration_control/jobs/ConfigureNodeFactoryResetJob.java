/*
 * Carries one factory-reset request for a node through the flow-control queue and reports the
 * outcome to a FactoryResetCallback. The visitor reached through accept runs the job and later
 * calls handleSuccess, handleError or timeout. On success the node is first removed from its
 * network's scenes and then from the network itself, and only then is the callback told. Without a
 * caller-supplied callback a no-op one is used, so the handlers can call it without a null check.
 */
package com.belrinor.bluetoothmesh.adk.internal.configuration_control.jobs;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.configuration_control.FactoryResetCallback;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.data_model.scene.SceneChangeException;
import com.belrinor.bluetoothmesh.adk.internal.data_model.network.NetworkImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.node.NodeImpl;
import com.belrinor.bluetoothmesh.adk.internal.database.DatabaseException;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitable;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class ConfigureNodeFactoryResetJob extends ConfigureNodeJobBase {

    /**
     * Starts as the no-op default so a job built with the one-argument constructor can still
     * report results; the two-argument constructor and setCallback replace it.
     */
    private FactoryResetCallback callback = new DefaultCallback();

    public ConfigureNodeFactoryResetJob(NodeImpl node) {
        super(node);
    }

    public ConfigureNodeFactoryResetJob(NodeImpl node, FactoryResetCallback callback) {
        this(node);
        this.callback = callback;
    }

    @Override
    public void accept(FlowControlVisitor flowControlVisitor) {
        flowControlVisitor.getConfigurationControlVisitor().visit(this);
    }

    @Override
    public FlowControlVisitable cloneVisitable() {
        // The copy gets the same node and callback object, so a re-run reports to the same
        // listener as the original job.
        return new ConfigureNodeFactoryResetJob(getNode(), callback);
    }

    public FactoryResetCallback getCallback() {
        return callback;
    }

    public void handleError(ErrorType error) {
        callback.error(getNode(), error);
    }

    public void handleSuccess() {

        NetworkImpl network = getNode().getNetworkImpl();

        if (network != null) {
            // Scenes are cleared before the node is dropped from the network. If either step
            // throws, the failure is reported as CANNOT_SAVE_TO_DATABASE and the early return
            // keeps success from also being signalled.
            try {
                network.removeNodeFromScenes(getNode());
                network.removeNode(getNode());
            } catch (DatabaseException | SceneChangeException e) {
                callback.error(getNode(), new ErrorType(ErrorType.TYPE.CANNOT_SAVE_TO_DATABASE));
                return;
            }
        }
        // Also reached when the node has no network; nothing is removed in that case and success
        // is reported directly.
        callback.success(getNode());
    }

    public void setCallback(FactoryResetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void timeout() {
        handleError(new ErrorType(ErrorType.TYPE.TIMEOUT));
    }

    /**
     * Ignores both outcomes; it is the field's initial value, so results are silently dropped
     * until a real callback is set.
     */
    private static class DefaultCallback implements FactoryResetCallback {
        @Override
        public void error(Node node, ErrorType error) {

        }

        @Override
        public void success(Node node) {

        }
    }
}
