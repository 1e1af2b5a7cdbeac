/*
 * Reads and sets the default lightness. updateModel checks the state kind, then a private overload
 * takes the first two bytes as the lightness; the target and remaining time arguments are ignored.
 * createGenericRequest sends that lightness as a two-byte lightness-default request and returns
 * null while it is unset.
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

public class LightingLightnessDefault implements ControlValueGetSigModel<LightingLightnessDefault>, ControlValueSetSigModel<LightingLightnessDefault> {
    private static final String TAG = LightingLightnessDefault.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_DEFAULT;

    private Integer lightness;

    @Override
    public LightingLightnessDefault updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // Only the kind is checked here; null data and length are checked in the byte-array
        // overload.
        if (state == null || state.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(state.getData());
    }

    private LightingLightnessDefault updateModel(byte[] data) {
        // Missing data or fewer than two bytes returns null and leaves lightness as it was.
        if (data == null || data.length < 2) {
            return null;
        }

        lightness = Utils.convertUint16ToInt(data, 0);

        return this;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_DEFAULT;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightLightnessClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightLightnessServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessSetupServer);
        modelIdentifiers.add(ModelIdentifier.LightLightnessClient);
        return modelIdentifiers;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness);
        // A request needs a lightness from the setter or from an earlier updateModel.
        if (lightness == null) {
            return null;
        }

        // The two converted bytes are used directly as the full payload.
        byte[] data = Utils.convertIntToUint16(lightness);
        return new GenericRequest(genericRequestType, data);
    }

    public Integer getLightness() {
        return lightness;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

}
