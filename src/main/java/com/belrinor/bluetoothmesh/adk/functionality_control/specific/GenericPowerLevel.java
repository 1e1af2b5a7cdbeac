/*
 * Tracks a light's power level, together with an optional target level and the remaining
 * transition time. updateModel reads the level from the first two bytes of a POWER_LEVEL state.
 * When a valid target state comes with it, updateModel also reads the target level from that
 * state's first two bytes and stores the given remaining time. createGenericRequest encodes only
 * powerLevel as a POWER_LEVEL request, so setPowerLevel or an accepted update must come first.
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

/**
 * Class represents power level of light. Supported operations are: getting and setting level.
 * If a target level is reported, remaining time can be read from getRemainingTime() method.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GenericPowerLevel implements ControlValueSetSigModel<GenericPowerLevel>, ControlValueGetSigModel<GenericPowerLevel> {
    private static final String TAG = GenericPowerLevel.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.POWER_LEVEL;

    // Null until it is set or received; createGenericRequest returns null while it is null.
    private Integer powerLevel;
    private Integer targetPowerLevel;
    private Integer remainingTime;

    @Override
    public GenericPowerLevel updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        if (state != null && state.getKind() == getGenericStateType()) {
            byte[] rawData = state.getData();
            // Fewer than two bytes, such as a one-byte payload, rejects the update with null and
            // leaves all three fields untouched.
            if (rawData != null && rawData.length >= 2) {
                this.powerLevel = Utils.convertUint16ToInt(rawData, 0);

                // The target and remaining time are optional; the current level alone is enough
                // for the method to return this.
                if (targetState != null && targetState.getKind() == getGenericStateType()) {
                    rawData = targetState.getData();
                    if (rawData != null && rawData.length >= 2) {
                        this.targetPowerLevel = Utils.convertUint16ToInt(rawData, 0);
                        // remainingTime is assigned only here, together with a target level, and
                        // never on its own.
                        this.remainingTime = remainingTime;
                    }
                }

                return this;
            }
        }
        return null;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:powerLevel=" + this.powerLevel);
        if (this.powerLevel == null) {
            return null;
        }
        // Only the current level is sent; targetPowerLevel and remainingTime are results filled in
        // by updateModel.
        byte[] value = Utils.convertIntToUint16(powerLevel);
        return new GenericRequest(genericRequestType, value);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.POWER_LEVEL;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPowerLevelClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> set = new HashSet<>();
        set.add(ModelIdentifier.GenericPowerLevelClient);
        set.add(ModelIdentifier.GenericPowerLevelServer);
        set.add(ModelIdentifier.GenericPowerLevelSetupServer);
        return set;
    }

    /**
     * @return power level of light
     */
    public Integer getPowerLevel() {
        return powerLevel;
    }

    /**
     * @return level to which this model transitions to
     */
    public Integer getTargetPowerLevel() {
        return targetPowerLevel;
    }

    /**
     * @return time remaining until this model reaches its target state
     */
    public Integer getRemainingTime() {
        return remainingTime;
    }

    /**
     * Sets the power level of the light.
     *
     * @param powerLevel - target power level of light
     */
    public void setPowerLevel(Integer powerLevel) {
        this.powerLevel = powerLevel;
    }
}
