/*
 * Holds one default transition time value that flows both ways through a single field.
 * setTransitionTime followed by createGenericRequest sends the value as a TRANSITION_TIME request.
 * A TRANSITION_TIME state passed to updateModel overwrites the field from the state's first byte.
 * Either path leaves the field as the last value written, so a request built after an update
 * resends the reported value unless the setter is called again.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class GenericTransitionTime implements ControlValueGetSigModel<GenericTransitionTime>,
    ControlValueSetSigModel<GenericTransitionTime> {
    private static final String TAG = GenericTransitionTime.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.TRANSITION_TIME;

    /**
     * Null means neither the setter nor a successful update has run yet; both createGenericRequest
     * and getTransitionTime expose that case.
     */
    private Integer transitionTime;

    @Override
    public GenericTransitionTime updateModel(
        GenericState genericState, GenericState targetGenericState,
        Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        if (genericState == null || genericState.getKind() != getGenericStateType()) return null;

        // The field is filled from the state's data, not from the transitionTime parameter, which
        // shadows the field in this method.
        return updateModel(genericState.getData());
    }

    /**
     * Returns latest transition time value or null if it hasn't been set yet
     */
    public Integer getTransitionTime() {
        return transitionTime;
    }

    private GenericTransitionTime updateModel(byte[] data) {
        // An empty array returns null and leaves the previous value in place; any bytes after the
        // first are ignored.
        if (data == null || data.length < 1) return null;

        transitionTime = Utils.convertUint8ToInt(data, 0);

        return this;
    }

    /**
     * Set transition time before calling this method. May return null if transition
     * time is null
     */
    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with transition time " + transitionTime);

        // Without a value no request is built, so the caller must check the result for null.
        if (transitionTime == null) return null;

        byte[] data = Utils.convertIntToUint8(transitionTime);

        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.TRANSITION_TIME;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.GenericDefaultTransitionTimeServer);
        supportedModels.add(ModelIdentifier.GenericDefaultTransitionTimeClient);
        return supportedModels;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericDefaultTransitionTimeClient;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }
}
