package com.belrinor.bluetoothmesh.adk.functionality_control.base.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * A SIG model state that can be read with a generic get.
 *
 * @param <T> the model type itself, returned updated with the reported state
 */
public interface ControlValueGetSigModel<T> extends GenericProperty {

    /**
     * @return the state kind to request
     */
    GenericStateType getGenericStateType();

    /**
     * Fills the model from a reported status.
     *
     * @return this model, or null if the state does not fit it
     */
    T updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs);
}
