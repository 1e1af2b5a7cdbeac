/*
 * Sends and receives the plain level value of a level model. Received LEVEL states are decoded
 * into the fields inherited from GenericLevelStatus, and the inherited level, set through
 * setLevel, is encoded into a LEVEL request. Both directions share the same level field, so an
 * accepted update overwrites a value that was set for sending.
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

@SuppressWarnings("WeakerAccess")
public class GenericLevel extends GenericLevelStatus implements ControlValueGetSigModel<GenericLevel>, ControlValueSetSigModel<GenericLevel> {

    private static final String TAG = GenericLevel.class.getSimpleName();
    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL;

    @Override
    public GenericLevel updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // All checks and decoding are delegated to tryUpdatingModel; a null result means the state
        // was rejected and no field changed.
        if (tryUpdatingModel(state, targetState, remainingTimeMs)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with level " + level);
        // No request can be built until a level has been set or received.
        if (level == null) {
            return null;
        }

        // The level goes out as a 16-bit value, the same width that tryUpdatingModel reads back
        // with convertInt16ToInt.
        byte[] data = Utils.convertIntToInt16(level);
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
        return GenericStateType.LEVEL;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLevelClient;
    }

    /**
     * Only a setter is added here. The base class exposes just the getter, so level can be changed
     * from outside only through subclasses that declare one.
     */
    public void setLevel(Integer level) {
        this.level = level;
    }
}
