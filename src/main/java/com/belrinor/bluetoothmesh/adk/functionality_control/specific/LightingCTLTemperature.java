/*
 * Reads and writes the CTL temperature state, a temperature paired with a deltaUv value.
 * updateModel decodes four bytes into the current fields. When a usable target comes with it, it
 * also fills the target fields and remaining time. createGenericRequest takes the temperature and
 * deltaUv, whether set by the caller or left by the last update, and packs them into a four-byte
 * CTL temperature request. Unlike the combined CTL classes, it accepts only the CTL temperature
 * server and the CTL client.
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

public class LightingCTLTemperature implements ControlValueGetSigModel<LightingCTLTemperature>, ControlValueSetSigModel<LightingCTLTemperature> {
    private static final String TAG = LightingCTLTemperature.class.getSimpleName();
    /**
     * Request type stamped on every request this object creates.
     */
    private final GenericRequestType genericRequestType = GenericRequestType.CTL_TEMPERATURE;
    private Integer temperature;
    private Integer deltaUv;
    /**
     * The target fields and remainingTime are written together, and only when updateModel gets a
     * usable target.
     */
    private Integer targetTemperature;
    private Integer targetDeltaUv;
    private Integer remainingTime;

    @Override
    public LightingCTLTemperature updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // Rejects a missing state, another kind or fewer than four bytes; no field changes in that
        // case.
        if (state == null || state.getKind() != getGenericStateType() ||
                state.getData() == null || state.getData().length < 4) {
            return null;
        }

        // Payload: temperature (uint16) followed by signed deltaUv (int16)
        byte[] data = state.getData();
        temperature = Utils.convertUint16ToInt(data, 0);
        // deltaUv is read with the int16 conversion rather than the uint16 one used for
        // temperature.
        deltaUv = Utils.convertInt16ToInt(data, 2);

        // Without a usable target, the earlier target values and remaining time are left in place
        // rather than cleared.
        if (target != null && target.getKind() == getGenericStateType() &&
                target.getData() != null && target.getData().length >= 4) {
            byte[] targetData = target.getData();
            targetTemperature = Utils.convertUint16ToInt(targetData, 0);
            targetDeltaUv = Utils.convertInt16ToInt(targetData, 2);
            this.remainingTime = remainingTime;
        }

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with temperature " + temperature + " deltaUv " + deltaUv);
        // Both values must be present. Because updateModel also fills them, a request can be built
        // straight after a decoded status without calling the setters.
        if (temperature == null || deltaUv == null) {
            return null;
        }

        byte[] data = new byte[4];
        // Temperature goes into bytes 0–1 and deltaUv into bytes 2–3, the same order updateModel
        // reads them.
        System.arraycopy(Utils.convertIntToUint16(temperature), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(deltaUv), 0, data, 2, 2);

        return new GenericRequest(genericRequestType, data);
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getDeltaUv() {
        return deltaUv;
    }

    public void setDeltaUv(Integer deltaUv) {
        this.deltaUv = deltaUv;
    }

    public Integer getTargetTemperature() {
        return targetTemperature;
    }

    public Integer getTargetDeltaUv() {
        return targetDeltaUv;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_TEMPERATURE;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.LightCTLClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on each call, so callers may modify it freely.
        Set<ModelIdentifier> modelIdentifiers = new HashSet<>();
        modelIdentifiers.add(ModelIdentifier.LightCTLTemperatureServer);
        modelIdentifiers.add(ModelIdentifier.LightCTLClient);
        return modelIdentifiers;
    }
}
