/*
 * Builds a LEVEL_MOVE request from the inherited level field and decodes LEVEL states into those
 * same inherited fields. setLevel and updateModel write the same field, so a status received after
 * setLevel replaces the value that the next request would send.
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

@SuppressWarnings("WeakerAccess")
public class GenericLevelMove extends GenericLevelStatus implements ControlValueSetSigModel<GenericLevelMove> {

    private static final String TAG = GenericLevelMove.class.getSimpleName();
    private final GenericRequestType genericRequestType = GenericRequestType.LEVEL_MOVE;

    @Override
    public GenericLevelMove updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // Decoding is shared with the other level classes through tryUpdatingModel; false here
        // becomes a null result.
        if (tryUpdatingModel(state, targetState, remainingTimeMs)) {
            return this;
        }
        else {
            return null;
        }
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with level " + level);

        // Without a level nothing is sent; null tells the caller that no request was built.
        if (level == null) {
            return null;
        }

        // Encoded with the same 16-bit width that tryUpdatingModel uses when reading a level.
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
     * Public setter for the protected base field; the value set here becomes the payload of the
     * move request.
     */
    public void setLevel(Integer level) {
        this.level = level;
    }
}
