/*
 * Adds the target element to a scene job. The destination address is read from that element, so
 * setElement must be called before getDst.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public abstract class SceneElementJobBase extends SceneJobBase {
    private ElementImpl element;

    public int getDst() {
        return element.getAddress();
    }

    public ElementImpl getElement() {
        return element;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }
}
