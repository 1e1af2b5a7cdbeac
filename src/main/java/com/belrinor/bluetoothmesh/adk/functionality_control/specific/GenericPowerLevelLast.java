/*
 * Reads a node's last power level from POWER_LEVEL_LAST states. It implements only the get
 * interface, so it builds no requests and has no request type. A state of the right kind with at
 * least two bytes sets powerLevel from its first two bytes, and anything else returns null.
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

/**
 * Class represents last power level of light.
 */
public class GenericPowerLevelLast implements ControlValueGetSigModel<GenericPowerLevelLast> {
    private static final String TAG = GenericPowerLevelLast.class.getSimpleName();

    /**
     * Changed by setPowerLevel or by an accepted update; nothing in this class sends it to a node.
     */
    private Integer powerLevel;

    @Override
    public GenericPowerLevelLast updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        if (state != null && state.getKind() == getGenericStateType()) {
            // The target state and remaining time are ignored; only the current state's data is
            // decoded.
            return updateModel(state.getData());
        }
        return null;
    }

    private GenericPowerLevelLast updateModel(byte[] data) {
        // A one-byte or null payload returns null without touching powerLevel.
        if(data != null && data.length >= 2) {
            this.powerLevel = Utils.convertUint16ToInt(data, 0);
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.POWER_LEVEL_LAST;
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
     * @return last power level
     */
    public Integer getPowerLevel() {
        return powerLevel;
    }

    /**
     * @param powerLevel last power level of light
     */
    public void setPowerLevel(Integer powerLevel) {
        this.powerLevel = powerLevel;
    }
}
