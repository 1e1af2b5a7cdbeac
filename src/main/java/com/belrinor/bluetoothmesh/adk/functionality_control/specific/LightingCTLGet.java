/*
 * Holds the lightness and temperature pair read back from a CTL state, plus a target pair and
 * remaining time when the reply carries a target. Callers pass a GenericState, an optional target
 * GenericState and a remaining time to updateModel. It fills the fields and returns this object,
 * or returns null when the state is unusable, and the getters then expose the parsed values. The
 * class reports a fixed state type and model identifier, and lists the server, setup server and
 * client models it accepts.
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

public class LightingCTLGet implements ControlValueGetSigModel<LightingCTLGet> {
    private static final String TAG = LightingCTLGet.class.getSimpleName();

    /**
     * Current values, filled by updateModel or by the setters; null until one of them runs.
     */
    private Integer lightness;
    private Integer temperature;

    /**
     * These are written only together with remainingTime, when updateModel receives a usable
     * target.
     */
    private Integer targetLightness;
    private Integer targetTemperature;

    private Integer remainingTime;

    @Override
    public LightingCTLGet updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // Rejects a missing state, a state of another kind, or data shorter than four bytes;
        // nothing is assigned before this check, so earlier values stay as they were.
        if (state == null || state.getKind() != getGenericStateType() ||
                state.getData() == null || state.getData().length < 4) {
            return null;
        }

        // Payload: lightness (uint16) followed by temperature (uint16)
        byte[] data = state.getData();
        lightness = Utils.convertUint16ToInt(data, 0);
        temperature = Utils.convertUint16ToInt(data, 2);

        // The target is optional. When it is absent, of another kind or shorter than four bytes,
        // the previous target values and remaining time are kept rather than cleared, so they may
        // date from an earlier update.
        if (target != null && target.getKind() == getGenericStateType() &&
                target.getData() != null && target.getData().length >= 4) {
            byte[] targetData = target.getData();
            targetLightness = Utils.convertUint16ToInt(targetData, 0);
            targetTemperature = Utils.convertUint16ToInt(targetData, 2);
            this.remainingTime = remainingTime;
        }

        return this;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_LIGHTNESS_TEMPERATURE;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightCTLClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so a caller can change the returned set without
        // affecting later calls.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightCTLServer);
        modelIdentifiers.add(ModelIdentifier.LightCTLSetupServer);
        modelIdentifiers.add(ModelIdentifier.LightCTLClient);
        return modelIdentifiers;
    }

    public void setLightness(Integer lightness) {
        this.lightness = lightness;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getLightness() {
        return lightness;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public Integer getTargetLightness() {
        return targetLightness;
    }

    public Integer getTargetTemperature() {
        return targetTemperature;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }
}
