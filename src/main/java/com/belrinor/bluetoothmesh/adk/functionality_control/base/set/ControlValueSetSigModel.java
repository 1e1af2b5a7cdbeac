package com.belrinor.bluetoothmesh.adk.functionality_control.base.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * A SIG model state that can be changed with a generic set.
 *
 * @param <T> the model type itself, returned updated with the reported state
 */
public interface ControlValueSetSigModel<T> extends GenericProperty {

    /**
     * The state kind the set targets; the reply goes to updateModel, which returns null when the
     * reported state does not fit this model.
     */
    GenericStateType getGenericStateType();

    /**
     * @return the set request carrying the new value, or null if the value is not set
     */
    GenericRequest createGenericRequest();

    /**
     * @return this model, or null if the state does not fit it
     */
    T updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs);
}
