/*
 * Builds a CTL set request from lightness, temperature and deltaUv given through the setters, and
 * also parses a returned CTL state into current and target values. createGenericRequest needs all
 * three inputs set first. It packs them into six bytes, two per value, under the CTL request type,
 * and returns null if any is missing. updateModel reads the same four-byte lightness and
 * temperature layout as LightingCTLGet and never touches deltaUv. The state type, model identifier
 * and supported model set match those of LightingCTLGet.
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

public class LightingCTLSet implements ControlValueSetSigModel<LightingCTLSet> {
    private static final String TAG = LightingCTLSet.class.getSimpleName();

    /**
     * Request type stamped on every request this object creates.
     */
    private final GenericRequestType genericRequestType = GenericRequestType.CTL;

    private Integer lightness;
    private Integer temperature;
    /**
     * Used only for outgoing requests; updateModel never assigns it, so it keeps whatever the
     * setter last stored.
     */
    private Integer deltaUv;

    private Integer targetLightness;
    private Integer targetTemperature;

    private Integer remainingTime;

    @Override
    public LightingCTLSet updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // A missing state, another state kind or fewer than four bytes returns null before any
        // field is written.
        if (state == null || state.getKind() != getGenericStateType() ||
                state.getData() == null || state.getData().length < 4) {
            return null;
        }

        byte[] data = state.getData();
        lightness = Utils.convertUint16ToInt(data, 0);
        temperature = Utils.convertUint16ToInt(data, 2);

        // Target values and remainingTime change only when a usable target is passed. Otherwise
        // they keep the values from an earlier update.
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
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with lightness " + lightness + " temperature " + temperature + " deltaUv " + deltaUv);
        // All three values are required. A single null, for example deltaUv never set, yields null
        // instead of a partial payload.
        if (lightness == null ||
                temperature == null ||
                deltaUv == null) {
            return null;
        }

        // Payload: lightness, temperature and deltaUv, two bytes each
        byte[] data = new byte[6];
        // Lightness fills bytes 0–1, temperature bytes 2–3 and deltaUv bytes 4–5. Exactly two
        // bytes are copied from each converted value.
        System.arraycopy(Utils.convertIntToUint16(lightness), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(temperature), 0, data, 2, 2);
        System.arraycopy(Utils.convertIntToUint16(deltaUv), 0, data, 4, 2);

        return new GenericRequest(genericRequestType, data);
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
        // A new set is built on each call, so callers may modify it freely.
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

    public void setDeltaUv(Integer deltaUv) {
        this.deltaUv = deltaUv;
    }

    public Integer getLightness() {
        return lightness;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public Integer getDeltaUv() {
        return deltaUv;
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
