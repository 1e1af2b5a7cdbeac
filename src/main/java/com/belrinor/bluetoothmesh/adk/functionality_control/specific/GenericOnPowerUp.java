/*
 * Holds a node's power-up behaviour setting, which is OFF, ON or RESTORE. It converts that setting
 * between the first byte of an ON_POWER_UP generic state and an ON_POWER_UP generic request.
 * updateModel decodes an incoming state, and createGenericRequest encodes whatever setState or the
 * last accepted update left in state. The target state and remaining time passed to updateModel
 * are ignored, so there is no transition data to read back.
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
 * Class represents OnPowerUp state of light.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GenericOnPowerUp implements ControlValueGetSigModel<GenericOnPowerUp>, ControlValueSetSigModel<GenericOnPowerUp> {
    private static final String TAG = GenericOnPowerUp.class.getSimpleName();

    private GenericRequestType genericRequestType = GenericRequestType.ON_POWER_UP;

    private STATE state;

    @Override
    public GenericOnPowerUp updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // A kind mismatch, missing or empty data, or an unknown first byte each return null and
        // keep the previous state.
        if (state != null && state.getKind() == getGenericStateType()) {
            final byte[] rawData = state.getData();
            if (rawData != null && rawData.length >= 1) {
                // Bytes 0, 1 and 2 map to OFF, ON and RESTORE; 0x02 sets RESTORE, for example,
                // while 0x03 yields null.
                final STATE stateValue = STATE.from(rawData[0]);
                if (stateValue != null) {
                    this.state = stateValue;
                    return this;
                }
            }
        }
        return null;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest: with state " + state);
        // There is nothing to send until a state has been set or received.
        if (state == null) {
            return null;
        }

        byte[] state = Utils.convertIntToUint8(this.state.value());
        return new GenericRequest(genericRequestType, state);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.ON_POWER_UP;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPowerOnOffClient;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // Built fresh on each call. It lists the server, setup server and client identifiers,
        // while getModelIdentifier names only the client.
        Set<ModelIdentifier> set = new HashSet<>();
        set.add(ModelIdentifier.GenericPowerOnOffServer);
        set.add(ModelIdentifier.GenericPowerOnOffSetupServer);
        set.add(ModelIdentifier.GenericPowerOnOffClient);
        return set;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public enum STATE {
        OFF,
        ON,
        RESTORE;

        static public STATE from(byte state) {
            switch (state) {
                case 0:
                    return OFF;
                case 0x01:
                    return ON;
                case 0x02:
                    return RESTORE;
            }
            return null;
        }

        public byte value() {
            switch (this) {
                case OFF:
                    return 0;
                case ON:
                    return 0x01;
                case RESTORE:
                    return 0x02;
            }
            // Reached only if a constant is added to STATE without a matching case above.
            return -1;
        }
    }
}
