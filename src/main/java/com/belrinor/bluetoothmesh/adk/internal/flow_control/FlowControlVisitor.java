/*
 * Holds one instance of each specialised visitor, each built with a back-reference to this object,
 * and hands them out through getters. It also holds the FlowControl link that FlowControl's
 * constructor sets, so visitors can reach the queue through getFlowControl. Field initializers run
 * in declaration order before the constructor body, which then adds the remaining visitors and
 * replaces the node visitor with the AppKeyInGroup subclass. After construction the getters return
 * fixed instances, except that setFlowControl can change the link.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.CompositeControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.ConfigurationControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityBinderForAppKeyInGroupVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityBinderVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlLightControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlSceneVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlSensorVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlTimeVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.FunctionalityControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.NodeControlForAppKeyInGroupVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.NodeControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.ProxyGattControlVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.SchedulerVisitor;
import com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors.SigNotificationControlVisitor;

public class FlowControlVisitor {

    /**
     * Each visitor receives this before construction ends, so at that moment later fields and
     * flowControl are still null.
     */
    private CompositeControlVisitor compositeControlVisitor = new CompositeControlVisitor(this);
    private ConfigurationControlVisitor configurationControlVisitor = new ConfigurationControlVisitor(this);
    /**
     * Declared as the base binder type but holding the AppKeyInGroup subclass, which the getter
     * returns.
     */
    private FunctionalityBinderVisitor functionalityBinderVisitor = new FunctionalityBinderForAppKeyInGroupVisitor(this);
    private FunctionalityControlVisitor functionalityControlVisitor = new FunctionalityControlVisitor(this);
    private FunctionalityControlSensorVisitor functionalityControlSensorVisitor = new FunctionalityControlSensorVisitor(this);
    private FunctionalityControlTimeVisitor functionalityControlTimeVisitor = new FunctionalityControlTimeVisitor(this);
    /**
     * Replaced in the constructor, so this instance is discarded and the getter returns the
     * subclass instance.
     */
    private NodeControlVisitor nodeControlVisitor = new NodeControlVisitor(this);
    private FunctionalityControlSceneVisitor functionalityControlSceneVisitor = new FunctionalityControlSceneVisitor(this);
    private FunctionalityControlLightControlVisitor functionalityControlLightControlVisitor = new FunctionalityControlLightControlVisitor(this);

    /**
     * Assigned in the constructor instead of inline, so they are null only while the earlier
     * visitors are being built.
     */
    private SigNotificationControlVisitor sigNotificationControlVisitor;
    private ProxyGattControlVisitor proxyGattControlVisitor;
    private SchedulerVisitor schedulerVisitor;

    /**
     * null until a FlowControl is constructed with this visitor; a later FlowControl built with
     * the same visitor overwrites it.
     */
    private FlowControl flowControl;

    public FlowControlVisitor() {
        // Overwrites the instance created by the field initializer.
        this.nodeControlVisitor = new NodeControlForAppKeyInGroupVisitor(this);
        this.sigNotificationControlVisitor = new SigNotificationControlVisitor(this);
        this.proxyGattControlVisitor = new ProxyGattControlVisitor(this);
        this.schedulerVisitor = new SchedulerVisitor(this);
    }

    public CompositeControlVisitor getCompositeControlVisitor() {
        return compositeControlVisitor;
    }

    public ConfigurationControlVisitor getConfigurationControlVisitor() {
        return configurationControlVisitor;
    }

    /**
     * Returns null if no FlowControl has been built with this visitor yet.
     */
    public FlowControl getFlowControl() {
        return flowControl;
    }

    public FunctionalityBinderVisitor getFunctionalityBinderVisitor() {
        return functionalityBinderVisitor;
    }

    public FunctionalityControlLightControlVisitor getFunctionalityControlLightControlVisitor() {
        return functionalityControlLightControlVisitor;
    }

    public FunctionalityControlSceneVisitor getFunctionalityControlSceneVisitor() {
        return functionalityControlSceneVisitor;
    }

    public FunctionalityControlSensorVisitor getFunctionalityControlSensorVisitor() {
        return functionalityControlSensorVisitor;
    }

    public FunctionalityControlTimeVisitor getFunctionalityControlTimeVisitor() {
        return functionalityControlTimeVisitor;
    }

    public FunctionalityControlVisitor getFunctionalityControlVisitor() {
        return functionalityControlVisitor;
    }

    public NodeControlVisitor getNodeControlVisitor() {
        return nodeControlVisitor;
    }

    public ProxyGattControlVisitor getProxyGattControlVisitor() {
        return proxyGattControlVisitor;
    }

    public SchedulerVisitor getSchedulerVisitor() {
        return schedulerVisitor;
    }

    public SigNotificationControlVisitor getSigNotificationControlVisitor() {
        return sigNotificationControlVisitor;
    }

    /**
     * Called from FlowControl's constructor.
     */
    public void setFlowControl(FlowControl flowControl) {
        this.flowControl = flowControl;
    }
}
