/*
 * Holds the minimum and maximum power levels of a light, plus the status code a node reports with
 * them. A POWER_LEVEL_RANGE state is decoded by a private overload that reads a one-byte status
 * followed by two two-byte values. createGenericRequest sends only the min and max pair, so status
 * is a read-only result. Both bounds must be set before a request can be built.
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
 * Class represents power level range for light.
 */
@SuppressWarnings("WeakerAccess")
public class GenericPowerLevelRange implements ControlValueSetSigModel<GenericPowerLevelRange>, ControlValueGetSigModel<GenericPowerLevelRange> {
    private static final String TAG = GenericPowerLevelRange.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.POWER_LEVEL_RANGE;
    /**
     * Set only by updateModel, and null when the reported code matches no STATUS constant.
     */
    private STATUS status;
    private Integer min;
    private Integer max;

    @Override
    public GenericPowerLevelRange updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        if (state != null && state.getKind() == getGenericStateType()) {
            return updateModel(state.getData());
        }
        return null;
    }

    private GenericPowerLevelRange updateModel(byte[] data) {
        // Layout by offset: status at 0, min at 1 and 2, and max at 3 and 4, hence the five-byte
        // minimum.
        if(data != null && data.length >= 5) {
            // A first byte of 1 gives CANNOT_SET_RANGE_MIN, for example; a first byte of 5 gives a
            // null status, yet min and max are still stored and this is returned.
            this.status = STATUS.forCode(Utils.convertUint8ToInt(data, 0));
            this.min = Utils.convertUint16ToInt(data, 1);
            this.max = Utils.convertUint16ToInt(data, 3);
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:rangeMin=" + this.min + "rangeMax=" + this.max);
        // Both bounds are required, and the status is never part of the request.
        if(this.min == null || this.max == null) {
            return null;
        }
        byte[] rangeMin = Utils.convertIntToUint16(min);
        byte[] rangeMax = Utils.convertIntToUint16(max);
        // The payload is min followed by max, the same order used when decoding from offset 1.
        return new GenericRequest(genericRequestType, Utils.joinByteArrays(rangeMin, rangeMax));
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.POWER_LEVEL_RANGE;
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

    public Integer getMax() {
        return max;
    }

    /**
     * @param max maximum level of light
     */
    public void setMax(Integer max) {
        this.max = max;
    }

    public STATUS getStatus() {
        return status;
    }

    public Integer getMin() {
        return min;
    }

    /**
     * @param min minimum level of light
     */
    public void setMin(Integer min){
        this.min = min;
    }

    public enum STATUS {
        SUCCESS(0),
        CANNOT_SET_RANGE_MIN(1),
        CANNOT_SET_RANGE_MAX(2);

        /**
         * Package-level entry to the lookup, used by updateModel.
         */
        static STATUS forCode(int code) {
            return fromCode(code);
        }

        private static STATUS fromCode(int code) {
            // Linear search over the three constants; their codes are distinct, so at most one can
            // match.
            for (STATUS val : STATUS.values()) {
                if (val.getCode() == code) {
                    return val;
                }
            }
            return null;
        }

        final private int code;

        STATUS(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
