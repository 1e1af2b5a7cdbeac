/*
 * Describes one admin property of a generic property server: its identifier, its user access level
 * and its raw value bytes. updateModel decodes a PROPERTY_ADMIN state, and createGenericRequest
 * encodes all three fields into a set request. createGenericState builds the get request, which
 * carries only the property identifier. A get therefore needs only setPropertyId, while a set also
 * needs setAccess and setPropertyValue.
 */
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
 * Class represents admin properties that can be managed by Generic Property Server.
 */
public class GenericPropertyAdmin implements ControlValueSetSigModel<GenericPropertyAdmin>, ControlValueGetWithParamsSigModel<GenericPropertyAdmin> {
    private static final String TAG = GenericPropertyAdmin.class.getSimpleName();

    private final GenericRequestType genericRequestType = GenericRequestType.PROPERTY_ADMIN;

    private Integer propertyId;
    private ACCESS access;
    /**
     * The raw bytes have no length rule here, and they may be empty after decoding a three-byte
     * state.
     */
    private byte[] propertyValue;

    @Override
    public GenericPropertyAdmin updateModel(GenericState state, GenericState targetState, Integer remainingTime) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        if (state != null && state.getKind() == getGenericStateType()) {
            return updateModel(state.getData());
        }
        return null;
    }

    private GenericPropertyAdmin updateModel(byte[] data) {
        // Layout by offset: property id at 0 and 1, access at 2, and the value from 3 to the end;
        // a five-byte payload, for example, gives a two-byte value.
        if(data != null && data.length >= 3) {
            this.propertyId = Utils.convertUint16ToInt(data, 0);
            // An access byte outside 0 to 3 leaves access null, so createGenericRequest returns
            // null until setAccess is called.
            this.access = ACCESS.forValue(Utils.convertUint8ToInt(data, 2));
            // Copied into a new array, so later changes to the state's buffer do not reach
            // propertyValue.
            this.propertyValue = Arrays.copyOfRange(data, 3, data.length);
            return this;
        } else {
            return null;
        }
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:adminPropertyId=" + this.propertyId + "adminUserAccess=" + this.access + "adminPropertyValue=" + Arrays.toString(this.propertyValue));

        // All three fields must be present; an empty but non-null value is allowed and adds no
        // bytes after the access byte.
        if(this.propertyId == null || this.access == null || this.propertyValue == null) {
            return null;
        }
        byte[] propertyId = Utils.convertIntToUint16(this.propertyId);
        byte[] access = Utils.convertIntToUint8(this.access.getValue());
        // The field order matches the decode order in updateModel: id, then access, then value.
        byte [] value = Utils.joinByteArrays(propertyId, access, propertyValue);
        return new GenericRequest(genericRequestType, value);
    }

    @Override
    public GenericState createGenericState() {
        Logger.d(TAG, "createGenericGetRequestpropertyId=" + propertyId);
        if(this.propertyId == null) {
            return null;
        }
        // A get sends only the identifier; access and propertyValue are not used here.
        byte[] arguments = Utils.convertIntToUint16(propertyId);

        return new GenericState(getGenericStateType(), arguments);
    }

    public ACCESS getAccess() {
        return access;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.PROPERTY_ADMIN;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericPropertyClient;
    }

    public Integer getPropertyId() {
        return propertyId;
    }

    public byte[] getPropertyValue() {
        return propertyValue;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> set = new HashSet<>();
        set.add(ModelIdentifier.GenericPropertyClient);
        set.add(ModelIdentifier.GenericAdminPropertyServer);
        return set;
    }

    /**
     * @param access enum representing access for property
     */
    public void setAccess(ACCESS access) {
        this.access = access;
    }

    /**
     * @param propertyId desired propertyId that should be used by Generic Property Server
     */
    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * @param propertyValue desired propertyValue that should be used by Generic Property Server
     */
    public void setPropertyValue(byte[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    public enum ACCESS {
        NOT_USER_PROPERTY(0),
        READ(1),
        WRITE(2),
        READ_WRITE(3);

        static ACCESS forValue(int value) {
            return fromValue(value);
        }

        private static ACCESS fromValue(int value) {
            // Linear search; codes 0 to 3 are distinct, so at most one constant matches and
            // unknown codes give null.
            for (ACCESS val : ACCESS.values()) {
                if (val.getValue() == value) {
                    return val;
                }
            }
            return null;
        }

        final private int value;

        ACCESS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
