/*
 * Reads and sets the actual lightness of a light. updateModel decodes the first two bytes of a
 * lightness-actual state as the current lightness. For a usable target state it also decodes the
 * target lightness and stores the remaining time. createGenericRequest turns the lightness, from
 * the setter or the last update, into a two-byte request of the lightness-actual type, or returns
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

public class LightingLightnessActual implements ControlValueGetSigModel<LightingLightnessActual>, ControlValueSetSigModel<LightingLightnessActual> {
    private static final String TAG = LightingLightnessActual.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.LIGHTNESS_ACTUAL;

    private Integer lightness;
    private Integer targetLightness;
    private Integer remainingTime;

    @Override
    public LightingLightnessActual updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // Needs at least two bytes; a rejected state leaves every field at its previous value.
        if (state == null || state.getKind() != getGenericStateType() ||
                state.getData() == null || state.getData().length < 2) {
            return null;
        }

        lightness = Utils.convertUint16ToInt(state.getData(), 0);

        // The remaining time is stored only alongside a usable target. Without one, both keep
        // their earlier values.
        if (target != null && target.getKind() == getGenericStateType() &&
                target.getData() != null && target.getData().length >= 2) {
            targetLightness = Utils.convertUint16ToInt(target.getData(), 0);
            this.remainingTime = remainingTime;
        }

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness);
        // No request can be built until lightness has been set or decoded.
        if (lightness == null) {
            return null;
        }

        // The converted bytes form the whole payload, with no copy into a sized array as in the
        // multi-value classes.
        byte[] data = Utils.convertIntToUint16(lightness);
        return new GenericRequest(genericRequestType, data);
    }

    public Integer getLightness() {
        return lightness;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

    public Integer getTargetLightness() {
        return targetLightness;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.LIGHTNESS_ACTUAL;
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
}
