/*
 * Holds the default power level of a light as a two-byte value shared by POWER_LEVEL_DEFAULT
 * states and requests. The public updateModel checks the state kind and hands the raw bytes to a
 * private overload that decodes them. createGenericRequest encodes the stored level back into a
 * request. The target state and remaining time passed to updateModel are ignored.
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
 * Class represents default power level for light.
 */
@SuppressWarnings("WeakerAccess")
public class GenericPowerLevelDefault implements ControlValueSetSigModel<GenericPowerLevelDefault>, ControlValueGetSigModel<GenericPowerLevelDefault> {
    private static final String TAG = GenericPowerLevelDefault.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.POWER_LEVEL_DEFAULT;
    /**
     * Null until setPowerLevel or an accepted update assigns it, and no request can be built while
     * it is null.
     */
    private Integer powerLevel;

    @Override
    public GenericPowerLevelDefault updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        if (state != null && state.getKind() == getGenericStateType()) {
            // A null data array is caught by the overload below, which then returns null.
            return updateModel(state.getData());
        }
        return null;
    }

    private GenericPowerLevelDefault updateModel(byte[] data) {
        // At least two bytes are needed, and any bytes after the first two are not read.
        if(data != null && data.length >= 2) {
            this.powerLevel = Utils.convertUint16ToInt(data, 0);
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:powerLevel=" + this.powerLevel);
        if(this.powerLevel == null) {
            return null;
        }
        // Encoded with convertIntToUint16, the counterpart of the convertUint16ToInt call that
        // updateModel uses when decoding.
        byte[] value = Utils.convertIntToUint16(powerLevel);
        return new GenericRequest(genericRequestType,  value);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.POWER_LEVEL_DEFAULT;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // Requests are addressed with the power level client identifier, the same one the other
        // power level classes return.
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
     * @return default power level
     */
    public Integer getPowerLevel() {
        return powerLevel;
    }

    /**
     * @param powerLevel default power level of light
     */
    public void setPowerLevel(Integer powerLevel) {
        this.powerLevel = powerLevel;
    }
}
