/*
 * Builds a LEVEL_DELTA request from a delta held in its own field. Incoming LEVEL states still
 * update the level, target level and remaining time inherited from GenericLevelStatus. updateModel
 * never changes the delta, so it keeps whatever setDelta last stored, and the delta and the
 * decoded level values stay independent of each other.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class GenericLevelDelta extends GenericLevelStatus implements ControlValueSetSigModel<GenericLevelDelta> {

    private static final String TAG = GenericLevelDelta.class.getSimpleName();
    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL_DELTA;

    /**
     * Stays null until setDelta is called; createGenericRequest depends on it.
     */
    private Integer delta;

    @Override
    public GenericLevelDelta updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // A rejected state returns null and leaves the inherited values as they were.
        if (tryUpdatingModel(state, targetState, remainingTimeMs)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with delta " + delta);
        // A null delta yields no request rather than a default of zero.
        if (delta == null) {
            return null;
        }

        // Unlike the 16-bit level, the delta is written with a 32-bit width. For example, a delta
        // of 40000 fits in this payload, though it exceeds the 16-bit range of 32767.
        byte[] data = Utils.convertIntToInt32(delta);
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedIdentifiers = new HashSet<>();
        supportedIdentifiers.add(ModelIdentifier.GenericLevelServer);
        supportedIdentifiers.add(ModelIdentifier.GenericLevelClient);
        return supportedIdentifiers;
    }

    public GenericStateType getGenericStateType() {
        // tryUpdatingModel compares incoming states against this value, so only LEVEL states are
        // accepted here, not a separate delta kind.
        return GenericStateType.LEVEL;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLevelClient;
    }

    public Integer getDelta() {
        return delta;
    }

    public void setDelta(Integer delta) {
        this.delta = delta;
    }
}
