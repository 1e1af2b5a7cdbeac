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

import java.util.HashSet;
import java.util.Set;

/**
 * A group Generic Manufacturer Property Methods
 */

public class GenericPropertyManufacturer implements ControlValueSetSigModel<GenericPropertyManufacturer>, ControlValueGetWithParamsSigModel<GenericPropertyManufacturer> {

    public enum ACCESS {
        NOT_USER_PROPERTY(0x00),
        READ(0x01);

        private final int value;

        ACCESS(int value) {
            this.value = value;
        }

        /**
         * Any byte with no matching constant yields null, so access can be null even after a
         * successful parse.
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


    private static final String TAG = GenericPropertyManufacturer.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.PROPERTY_MANUF;

    private Integer propertyId;
    private ACCESS access;

    /**
     * @return manufacturerPropertyId - a 2-octet value containing the manufacturer property ID identifying a manufacturer property
     */
    public Integer getPropertyId() {
        return propertyId;
    }

    /**
     * @return manufacturerUserAccess - enumeration indicating the manufacturer property ACCESS field
     */
    public ACCESS getAccess() {
        return access;
    }

    /**
     * It should be set before creating request.
     *
     * @param propertyId - a 2-octet value containing the manufacturer property ID identifying a manufacturer property
     */
    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * It should be set before creating request.
     *
     * @param access - enumeration indicating the manufacturer property ACCESS field
     */
    public void setAccess(ACCESS access) {
        this.access = access;
    }

    @Override
    public GenericPropertyManufacturer updateModel(GenericState genericState, GenericState targetGenericState, Integer transitionTime) {
        Logger.v(TAG, "updateModel: with " + "generic state " + genericState);

        if (genericState == null || genericState.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(genericState.getData());
    }

    /**
     * Expects at least 3 bytes: a 2-byte property id at offset 0 and a 1-byte access field at
     * offset 2. Shorter data leaves both fields unchanged and returns null.
     */
    private GenericPropertyManufacturer updateModel(byte[] data) {
        if (data == null || data.length < 3) return null;

        propertyId = Utils.convertUint16ToInt(data,0);
        // A byte that is neither 0x00 nor 0x01 sets access to null while propertyId still updates.
        access = ACCESS.fromInt(Utils.convertUint8ToInt(data, 2));

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:" + "manufacturerPropertyId=" + propertyId+ "manufacturerUserAccess=" + access);

        // Both fields are required, since the set payload is exactly 3 bytes: id then access.
        if (propertyId == null || access == null) {
            return null;
        }

        // Example: id 0x1234 with READ gives 2 id bytes from convertIntToUint16 followed by 0x01.
        byte[] payload = Utils.joinByteArrays(
                Utils.convertIntToUint16(propertyId),
                Utils.convertIntToUint8(access.getValue()));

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

        // A get carries only the 2-byte id; access is not part of it.
        byte[] getPayload = Utils.convertIntToUint16(propertyId);

        return new GenericState(getGenericStateType(), getPayload);
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_MANUF;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedModels = new HashSet<>();
        supportedModels.add(ModelIdentifier.GenericPropertyClient);
        supportedModels.add(ModelIdentifier.GenericManufacturerPropertyServer);
        return supportedModels;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

}
