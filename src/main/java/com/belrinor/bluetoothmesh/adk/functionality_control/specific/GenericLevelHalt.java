/*
 * Builds a LEVEL_HALT request, which carries no payload and so needs no field to be set. It
 * decodes LEVEL states into the level, target level and remaining time inherited from
 * GenericLevelStatus. Because nothing has to be set first, building a request never fails.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class GenericLevelHalt extends GenericLevelStatus implements ControlValueSetSigModel<GenericLevelHalt> {

    private static final String TAG = GenericLevelHalt.class.getSimpleName();
    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL_HALT;

    @Override
    public GenericLevelHalt updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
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
        Logger.v(TAG, "createGenericRequest");
        // This always returns a request, with an empty byte array rather than null as the payload.
        // Unlike the other level classes, it never reports that a request cannot be built.
        return new GenericRequest(genericRequestType, new byte[0]);
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedIdentifiers = new HashSet<>();
        supportedIdentifiers.add(ModelIdentifier.GenericLevelServer);
        supportedIdentifiers.add(ModelIdentifier.GenericLevelClient);
        return supportedIdentifiers;
    }

    public GenericStateType getGenericStateType() {
        // tryUpdatingModel compares incoming states against this kind, so only LEVEL states are
        // accepted.
        return GenericStateType.LEVEL;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLevelClient;
    }
}
