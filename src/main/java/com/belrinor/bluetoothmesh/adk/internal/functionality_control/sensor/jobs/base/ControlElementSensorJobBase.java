/*
 * Adds one target element to a sensor job, and the message destination is that element's address.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.sensor.jobs.base;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public abstract class ControlElementSensorJobBase extends ControlSensorJobBase {
    private ElementImpl element;

    /**
     * Requires setElement first; with no element set, this call throws NullPointerException.
     */
    public int getDst() {
        return this.element.getAddress();
    }

    public ElementImpl getElementImpl() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }
}
