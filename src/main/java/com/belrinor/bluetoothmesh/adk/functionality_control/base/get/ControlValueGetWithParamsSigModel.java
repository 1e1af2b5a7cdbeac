package com.belrinor.bluetoothmesh.adk.functionality_control.base.get;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

/**
 * A SIG model state that is read with a generic get carrying parameters (such as a property id).
 *
 * @param <T> the model type itself, returned updated with the reported state
 */
public interface ControlValueGetWithParamsSigModel<T> extends GenericProperty {

    /**
     * The state kind the get asks for, sent with the parameters from createGenericState; the
     * status reported back is handed to updateModel.
     */
    GenericStateType getGenericStateType();

    /**
     * @return the get parameters, or null if they are not set
     */
    GenericState createGenericState();

    /**
     * @return this model, or null if the state does not fit it
     */
    T updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs);
}
