package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetWithParamsSigModel;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.set.ControlValueSetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericRequest;
import com.belrinor.bluetoothmesh.adk_low.GenericRequestType;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A group Generic User Property Methods
 */

public class GenericPropertyUser implements ControlValueSetSigModel<GenericPropertyUser>, ControlValueGetWithParamsSigModel<GenericPropertyUser> {

    public enum ACCESS {
        READ(0x01),
        WRITE(0x02),
        READ_WRITE(0x03);

        private final int value;

        ACCESS(int value) {
            this.value = value;
        }

        /**
         * Any byte outside 0x01 to 0x03 yields null, so access can be null even after a successful
         * parse.
         */
        static ACCESS fromInt(int value) {
            return fromValue(value);
        }

        private static ACCESS fromValue(int value) {
            for (ACCESS proxyFilterMode : values()) {
                if (proxyFilterMode.getValue() == value) {
                    return proxyFilterMode;
                }
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }


    private static final String TAG = GenericPropertyUser.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.PROPERTY_USER;

    private Integer propertyId;
    private byte[] propertyValue;
    private ACCESS access;

    /**
     * @return userPropertyId - a 2-octet value containing the user property ID identifying a user property
     */
    public Integer getPropertyId() {
        return propertyId;
    }

    /**
     * Value of the property
     *
     * @return property value
     */
    public byte[] getPropertyValue() {
        return propertyValue;
    }

    /**
     * @return userAccess - enumeration indicating the user property access field
     */
    public ACCESS getAccess() {
        return access;
    }

    /**
     * It should be set before creating request.
     *
     * @param propertyId - a 2-octet value containing the user property ID identifying a user property
     */
    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * It should be set before creating request.
     *
     * @param propertyValue - value of the property
     */
    public void setPropertyValue(byte[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    @Override
    public GenericPropertyUser updateModel(GenericState genericState, GenericState targetGenericState, Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        if (genericState == null || genericState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(genericState.getData());
    }

    /**
     * Expects at least 3 bytes: 2-byte id, 1-byte access, then the value. Shorter data changes
     * nothing and returns null.
     */
    private GenericPropertyUser updateModel(byte[] data) {
        if (data == null || data.length < 3) return null;

        propertyId = Utils.convertUint16ToInt(data,0);
        access = ACCESS.fromInt(Utils.convertUint8ToInt(data, 2));
        // Everything after the access byte is the value; with exactly 3 bytes it becomes an empty
        // array, not null.
        propertyValue = Arrays.copyOfRange(data, 3, data.length);

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:" + "userPropertyId=" + propertyId + "userPropertyValue=" + Arrays.toString(propertyValue));

        // Access is not checked or sent, because the set payload holds only the id and the value
        // bytes.
        if (propertyId == null || propertyValue == null) {
            return null;
        }

        // Example: id 0x0001 and value {0x0A, 0x0B} give a 4-byte payload, 2 id bytes followed by
        // 0x0A 0x0B.
        byte[] payload = Utils.joinByteArrays(
                Utils.convertIntToUint16(propertyId),
                propertyValue);

        return new GenericRequest(genericRequestType, payload);
    }

    /**
     *
     * Use this method if you want to create GenericState Message for supported model.
     * Returns null if the property id has not been set.
     *
     * @return - created generic state
     */
    @Override
    public GenericState createGenericState(){
        Logger.d(TAG, "createGenericState" + "propertyId=" + propertyId);

        if (propertyId == null)
            return null;

        // A get carries only the 2-byte id.
        byte[] getPayload = Utils.convertIntToUint16(propertyId);

        return new GenericState(getGenericStateType(), getPayload);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_USER;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.GenericPropertyClient);
        supportedModels.add(ModelIdentifier.GenericUserPropertyServer);
        return supportedModels;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

}
