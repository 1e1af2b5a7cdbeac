/*
 * Base for time jobs aimed at one element. It holds the target element and the typed callback that
 * receives its status.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeElementCallback;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public abstract class TimeElementJobBase<T, U extends TimeResponse> extends TimeJobBase<T> {

    private ElementImpl element;
    private TimeElementCallback<U> callback;

    public TimeElementCallback<U> getCallback() {
        return callback;
    }

    /**
     * The destination address is the element's own address. setElement must run first, or this
     * throws NullPointerException.
     */
    public int getDst() {
        return element.getAddress();
    }

    public ElementImpl getElement() {
        return element;
    }

    public void setCallback(TimeElementCallback<U> callback) {
        this.callback = callback;
    }

    public void setElement(ElementImpl element) {
        this.element = element;
    }
}
