package com.belrinor.bluetoothmesh.adk.functionality_control.base;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;

import java.util.Set;

/**
 * A request or status that belongs to SIG models: the local client model that sends it and the
 * models able to handle it.
 */
public interface GenericProperty {

    /**
     * @return the local model the message is sent from
     */
    ModelIdentifier getModelIdentifier();

    /**
     * @return the client and server models this message applies to
     */
    Set<ModelIdentifier> getSupportedModelIdentifiers();
}
