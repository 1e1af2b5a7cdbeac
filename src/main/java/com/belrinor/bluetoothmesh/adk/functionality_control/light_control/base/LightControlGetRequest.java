package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;

/**
 * A light control get; the reply is the matching status.
 */
public interface LightControlGetRequest extends LightControlRequest {

    /**
     * @return a new job that sends this request to one element
     */
    LightControlElementJobBase provideElementJob();
}
