package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base;

import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneControlGroupJobBase;

/**
 * Hooks a scene store, recall or delete supplies to create the job that sends it.
 */
public interface SceneControlRequestPrivate extends SceneRequestPrivate {

    /**
     * The element job and the group job have separate hooks because they extend different job
     * bases.
     */
    SceneControlElementJobBase provideElementJob();

    SceneControlGroupJobBase provideGroupJob();
}
