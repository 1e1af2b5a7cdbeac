/*
 * Base of the sensor control jobs: it keeps the target group, takes the app key index from it and
 * maps a reply back to its sending element, while subclasses turn replies or errors into calls
 * through handleResult.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.element.Element;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;
import com.belrinor.bluetoothmesh.adk.internal.adapters.sensor.SensorClientResponse;
import com.belrinor.bluetoothmesh.adk.internal.base.JobBase;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;

public abstract class ControlSensorJobBase extends JobBase {
    private GroupImpl group;

    public int getAppKeyIndex() {
        return group.getAppKey().getKeyIndex();
    }

    /**
     * Returns the first element, over all group nodes in order, whose address equals the reply's
     * source; a null reply, nodes without element lists or no match give null.
     */
    public Element getElement(SensorClientResponse response) {
        if (response != null) {
            for (Node node : group.getNodes()) {
                if (node.getElements() != null) {
                    for (Element element : node.getElements()) {
                        if (response.getSrc() == element.getAddress())
                            return element;
                    }
                }
            }
        }
        return null;
    }

    public abstract void handleResult(SensorClientResponse response, ErrorType errorType);

    public GroupImpl getGroupImpl() {
        return group;
    }

    public void setGroupImpl(GroupImpl group) {
        this.group = group;
    }
}
