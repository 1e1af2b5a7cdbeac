/*
 * Holds the parent FlowControlVisitor for sub-visitors, which reach it through getVisitor() to
 * report job outcomes.
 */
package com.belrinor.bluetoothmesh.adk.internal.flow_control.visitors;

import com.belrinor.bluetoothmesh.adk.internal.flow_control.FlowControlVisitor;

public class FlowControlSubVisitor {
    private FlowControlVisitor visitor;

    /**
     * The no-arg form leaves visitor null, so getVisitor() then returns null.
     */
    FlowControlSubVisitor() {
    }

    public FlowControlSubVisitor(FlowControlVisitor visitor) {
        this.visitor = visitor;
    }

    protected FlowControlVisitor getVisitor() {
        return this.visitor;
    }
}
