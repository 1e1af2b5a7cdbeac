package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGetGroupJobBase;

/**
 * Hooks a scene get supplies to create the job that sends it.
 */
public interface SceneGetRequestPrivate extends SceneRequestPrivate {

    /**
     * The element job and the group job have separate hooks because they extend different job
     * bases.
     */
    SceneGetElementJobBase provideElementJob();

    SceneGetGroupJobBase provideGroupJob();
}
