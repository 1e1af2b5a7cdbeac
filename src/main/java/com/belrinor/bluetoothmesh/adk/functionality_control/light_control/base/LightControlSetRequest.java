package com.belrinor.bluetoothmesh.adk.functionality_control.light_control.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.jobs.base.LightControlElementJobBase;

/**
 * A light control set; with acknowledged flags the reply is the matching status.
 */
public interface LightControlSetRequest extends LightControlRequest {

    LightControlMessageFlags getFlags();

    /**
     * Set acknowledged flags before sending to get the matching status back; otherwise success
     * receives a null status.
     */
    void setFlags(LightControlMessageFlags flags);

    /**
     * @return a new job that sends this request to one element
     */
    LightControlElementJobBase provideElementJob();
}
