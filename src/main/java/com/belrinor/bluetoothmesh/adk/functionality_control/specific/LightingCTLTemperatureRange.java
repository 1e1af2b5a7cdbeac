/*
 * Handles the CTL temperature range, a min and max pair, both for reading a status and for sending
 * a set. updateModel checks the state kind and passes the raw bytes to a private overload, which
 * decodes a status code byte and the two bounds. createGenericRequest packs min and max, taken
 * from the setters or the last status, into a four-byte range request. The nested STATUS enum maps
 * the status byte to one of three outcomes.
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

public class LightingCTLTemperatureRange implements ControlValueGetSigModel<LightingCTLTemperatureRange>, ControlValueSetSigModel<LightingCTLTemperatureRange> {
    private static final String TAG = LightingCTLTemperatureRange.class.getSimpleName();


    public enum STATUS {
        SUCCESS(0),
        CAN_NOT_SET_RANGE_MIN(1),
        CAN_NOT_SET_RANGE_MAX(2);

        /**
         * Scans the three constants in order. A code with no match, for example 3, returns null
         * instead of throwing.
         */
        public static STATUS fromCode(int code) {
            for (STATUS val : STATUS.values()) {
                if (val.getCode() == code) {
                    return val;
                }
            }
            return null;
        }

        private final int code;

        STATUS(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final GenericRequestType genericRequestType = GenericRequestType.CTL_TEMPERATURE_RANGE;

    /**
     * Null before any update, and also when the status byte matches no STATUS code.
     */
    private STATUS status;
    private Integer min;
    private Integer max;

    @Override
    public LightingCTLTemperatureRange updateModel(GenericState state, GenericState target, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);

        // Only the kind is checked here; the null and length checks are done in the byte-array
        // overload.
        if (state == null || state.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(state.getData());
    }

    private LightingCTLTemperatureRange updateModel(byte[] data) {
        // Needs five bytes: one status byte, then two bytes each for min and max. A shorter array
        // returns null and leaves all fields unchanged.
        if (data == null || data.length < 5) {
            return null;
        }

        // Payload: status code byte, then min and max (uint16 each)
        status = STATUS.fromCode(data[0]);
        // Min is taken from bytes 1–2 and max from bytes 3–4, after the status byte at index 0.
        min = Utils.convertUint16ToInt(data, 1);
        max = Utils.convertUint16ToInt(data, 3);

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with min " + min + " max " + max);
        // Both bounds are required; the status field is not part of the outgoing payload.
        if (min == null || max == null) {
            return null;
        }

        byte[] data = new byte[4];
        // Min goes into bytes 0–1 and max into bytes 2–3. The request therefore has no leading
        // status byte, unlike the decoded status layout.
        System.arraycopy(Utils.convertIntToUint16(min), 0, data, 0, 2);
        System.arraycopy(Utils.convertIntToUint16(max), 0, data, 2, 2);

        return new GenericRequest(genericRequestType, data);
    }

    public STATUS getStatus() {
        return status;
    }

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.CTL_TEMPERATURE_RANGE;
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
