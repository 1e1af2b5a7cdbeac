/*
 * Converts a global location between its latitude, longitude and altitude fields and the byte
 * payload used in both directions. updateModel checks the state kind and hands the data to a
 * private overload that decodes the three fields. createGenericRequest encodes them in the same
 * order and widths. A field set by the caller is replaced by the next accepted update.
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

public class GenericLocationGlobal implements ControlValueSetSigModel<GenericLocationGlobal>, ControlValueGetSigModel<GenericLocationGlobal> {

    /**
     * Unlike the other classes, the log tag is the fully qualified class name written out as text,
     * so it does not follow a class rename.
     */
    private static final String TAG = "com.belrinor.bluetoothmesh.adk.functionality_control.specific.GenericLocationGlobal";
    private final GenericRequestType genericRequestType = GenericRequestType.LOCATION_GLOBAL;

    private Integer latitude;
    private Integer longitude;
    private Integer altitude;

    @Override
    public GenericLocationGlobal updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // Only LOCATION_GLOBAL states are decoded; targetState and remainingTimeMs are not used.
        if (state == null || state.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(state.getData());
    }

    private GenericLocationGlobal updateModel(byte[] data) {
        // Ten bytes are needed: latitude at 0 to 3, longitude at 4 to 7 and altitude at 8 and 9. A
        // shorter or null payload returns null and no field changes.
        if (data == null || data.length < 10) {
            return null;
        }

        // The fields are written only after the length check passes, so an accepted payload
        // replaces all three together.
        setLatitude(Utils.convertInt32ToInt(data, 0));
        setLongitude(Utils.convertInt32ToInt(data, 4));
        setAltitude(Utils.convertInt16ToInt(data, 8));

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:globalLatitude=" + latitude + "globalLongitude=" + longitude + "globalAltitude=" + altitude);
        // All three values must be present; a single null one means no request is built.
        if (latitude == null || longitude == null || altitude == null) {
            return null;
        }

        // The order and widths here, two 32-bit values then one 16-bit value, mirror the decode
        // offsets, so changing one side requires the same change on the other.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToInt32(getLatitude()),
                Utils.convertIntToInt32(getLongitude()),
                Utils.convertIntToInt16(getAltitude()));
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        Set<ModelIdentifier> supportedIdentifiers = new HashSet<>();
        // A fresh set lists the client, server and setup server identifiers, while
        // getModelIdentifier reports the client.
        supportedIdentifiers.add(ModelIdentifier.GenericLocationClient);
        supportedIdentifiers.add(ModelIdentifier.GenericLocationServer);
        supportedIdentifiers.add(ModelIdentifier.GenericLocationSetupServer);
        return supportedIdentifiers;
    }

    public GenericStateType getGenericStateType() {
        return GenericStateType.LOCATION_GLOBAL;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLocationClient;
    }

    public Integer getLatitude() {
        return latitude;
    }

    public void setLatitude(Integer latitude) {
        this.latitude = latitude;
    }

    public Integer getLongitude() {
        return longitude;
    }

    public void setLongitude(Integer longitude) {
        this.longitude = longitude;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }
}
