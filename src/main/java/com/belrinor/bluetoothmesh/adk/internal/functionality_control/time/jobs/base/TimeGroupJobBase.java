/*
 * Base for time jobs sent to a group. It holds a typed handler and a cancel flag.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.jobs.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.base.TimeResponse;

public abstract class TimeGroupJobBase<T, U extends TimeResponse> extends TimeJobBase<T> {

    private TimeGroupHandler<U> handler;
    private boolean canceled = false;

    /**
     * Synchronized together with isCanceled, so a cancel made on one thread is seen by a reader on
     * another.
     */
    public synchronized void cancel(){
        canceled = true;
    }

    public TimeGroupHandler<U> getHandler() {
        return handler;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void setHandler(TimeGroupHandler<U> handler) {
        this.handler = handler;
    }

}
