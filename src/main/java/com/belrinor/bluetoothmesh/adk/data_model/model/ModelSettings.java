package com.belrinor.bluetoothmesh.adk.data_model.model;

import java.util.Set;

/**
 * The publication and subscriptions of a model.
 */
public interface ModelSettings {
    /**
     * The model's publication; getSubscriptions lists the addresses it listens to.
     */
    Publish getPublish();

    Set<Address> getSubscriptions();
}
