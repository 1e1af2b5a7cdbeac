/*
 * Mirrors a single on/off value reported by or sent to a mesh node. It decodes the value from the
 * first byte of an ON_OFF generic state and encodes it back into an ON_OFF generic request.
 * updateModel fills state and, when a well-formed target state comes with it, also targetState and
 * remainingTime; a null return means the update was rejected. createGenericRequest reads only
 * state, so setState or an earlier accepted update must come first. The nested STATE enum is the
 * one place where bytes and values are mapped in both directions.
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
 * Class represents on/off state of light. Supported operations are: getting state or setting state
 * on/off. If a target state is reported, the remaining time can be read from getRemainingTime() method.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GenericOnOff implements ControlValueGetSigModel<GenericOnOff>, ControlValueSetSigModel<GenericOnOff> {

    private static final String TAG = GenericOnOff.class.getSimpleName();

    // Fixed request kind, paired with the encoded state by createGenericRequest.
    private final GenericRequestType genericRequestType = GenericRequestType.ON_OFF;
    private STATE state;
    private STATE targetState;
    private Integer remainingTime;

    @Override
    public GenericOnOff updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // A null state, or a state of another kind, is rejected with null and leaves every field
        // as it was.
        if (state != null && state.getKind() == getGenericStateType()) {
            byte[] rawData = state.getData();
            if (rawData != null && rawData.length >= 1) {
                final STATE stateValue = STATE.from(rawData[0]);
                // Only a first byte of 0 or 1 is accepted; a first byte of 2, for example, makes
                // STATE.from return null, so the method returns null before any field changes.
                if (stateValue == null) {
                    return null;
                }

                this.state = stateValue;

                // The target is optional: once the current state is stored, this is returned
                // whether or not a target passes these checks.
                if (targetState != null && targetState.getKind() == getGenericStateType()) {
                    rawData = targetState.getData();
                    if (rawData != null && rawData.length >= 1) {
                        // Unlike the current state, an unrecognised target byte does not reject
                        // the update; it is stored as null.
                        this.targetState = STATE.from(rawData[0]);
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
        Logger.v(TAG, "createGenericRequest: with state " + state);
        if (state == null) {
            return null;
        }

        // This local array shadows the field; value() encodes ON as 1 and OFF as 0 before
        // conversion.
        byte[] state = Utils.convertIntToUint8(this.state.value());
        return new GenericRequest(genericRequestType, state);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.ON_OFF;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericOnOffClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built fresh on each call, so changing the returned set affects no later call.
        Set<ModelIdentifier> set = new HashSet<>();
        set.add(ModelIdentifier.GenericOnOffServer);
        set.add(ModelIdentifier.GenericOnOffClient);
        return set;
    }

    /**
     * @return state of light
     */
    public STATE getState() {
        return state;
    }

    /**
     * @return state of light to which this model transitions to
     */
    public STATE getTargetState() {
        return targetState;
    }

    /**
     * @return time remaining until this model reaches its target state
     */
    public Integer getRemainingTime() {
        return remainingTime;
    }

    /**
     * Sets the state of the light.
     *
     * @param state - target state of light
     */
    public void setState(STATE state) {
        this.state = state;
    }

    /**
     * Enum representing state of light
     */
    public enum STATE {
        ON,
        OFF;

        /**
         * Inverse of value(): any byte other than 0 or 1 yields null, which updateModel treats as
         * a malformed report.
         */
        static public STATE from(byte state) {
            switch (state) {
                case 0:
                    return OFF;
                case 0x01:
                    return ON;
                default:
                    return null;
            }
        }

        public byte value() {
            switch (this) {
                case OFF:
                    return 0;
                case ON:
                    return 0x01;
            }
            // Reached only if a constant is added to STATE without a matching case above.
            return -1;
        }
    }
}
