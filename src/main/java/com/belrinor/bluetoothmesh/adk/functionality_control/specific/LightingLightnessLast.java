/*
 * Read-only holder for the last lightness. updateModel takes the first two bytes of a
 * lightness-last state as the value and ignores the target and remaining time. It returns null for
 * any other kind, for missing data or for fewer than two bytes. Only the get interface is
 * implemented, so no request is built, and the setter changes nothing but the local value.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

public class LightingLightnessLast implements ControlValueGetSigModel<LightingLightnessLast> {
    private static final String TAG = LightingLightnessLast.class.getSimpleName();

    private Integer lightness;

    @Override
    public LightingLightnessLast updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // Rejected input returns null before lightness is touched, so its previous value remains.
        if (state == null || state.getKind() != getGenericStateType() ||
                state.getData() == null || state.getData().length < 2) {
            return null;
        }

        byte[] data = state.getData();
        lightness = Utils.convertUint16ToInt(data, 0);
        return this;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_LAST;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLightnessClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so callers may modify it freely.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLightnessServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessSetupServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessClient);
        return modelIdentifiers;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

    public Integer getLightness() {
        return lightness;
    }
}
