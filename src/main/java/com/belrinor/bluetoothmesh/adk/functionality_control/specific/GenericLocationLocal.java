/*
 * Converts a local location, made of north and east offsets, altitude, floor and uncertainty,
 * between its five fields and the byte payload of a LOCATION_LOCAL state or request. updateModel
 * checks the state kind and passes the data to a private overload that decodes all fields after a
 * single length check. createGenericRequest encodes the same fields in the same order and widths.
 * Values set through setters are replaced by the next accepted update.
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

public class GenericLocationLocal implements ControlValueSetSigModel<GenericLocationLocal>, ControlValueGetSigModel<GenericLocationLocal> {

    private static final String TAG = GenericLocationLocal.class.getSimpleName();
    private final GenericRequestType genericRequestType = GenericRequestType.LOCATION_LOCAL;

    private Integer north;
    private Integer east;
    private Integer altitude;
    private Integer floor;
    private Integer uncertainty;

    @Override
    public GenericLocationLocal updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // Only LOCATION_LOCAL states are accepted; the target state and remaining time are
        // ignored.
        if (state == null || state.getKind() != getGenericStateType()) {
            return null;
        }

        return updateModel(state.getData());
    }

    private GenericLocationLocal updateModel(byte[] data) {
        // Nine bytes cover the layout: north at 0 and 1, east at 2 and 3, altitude at 4 and 5,
        // floor at 6, and uncertainty at 7 and 8. An 8-byte payload returns null and leaves every
        // field unchanged.
        if (data == null || data.length < 9) {
            return null;
        }

        north = Utils.convertInt16ToInt(data, 0);
        east = Utils.convertInt16ToInt(data, 2);
        altitude = Utils.convertInt16ToInt(data, 4);
        // Floor and uncertainty are read as unsigned, unlike the three 16-bit signed coordinates,
        // so a floor byte never turns negative here.
        floor = Utils.convertUint8ToInt(data, 6);
        uncertainty = Utils.convertUint16ToInt(data, 7);

        return this;
    }

    @Override
    public GenericRequest createGenericRequest() {
        Logger.v(TAG, "createGenericRequest:localNorth=" + north + "localEast=" + east + "localAltitude=" + altitude + "floorNumber=" + floor + "uncertainty=" + uncertainty);
        // Each of the five fields must be set; any null one means no request is built.
        if (north == null || east == null || altitude == null || floor == null || uncertainty == null) {
            return null;
        }

        // The parts follow the decode order: three 16-bit coordinates, one floor byte, then the
        // 16-bit uncertainty. The encoded and decoded layouts must therefore be changed together.
        byte[] data = Utils.joinByteArrays(
                Utils.convertIntToInt16(north),
                Utils.convertIntToInt16(east),
                Utils.convertIntToInt16(altitude),
                Utils.convertIntToUint8(floor),
                Utils.convertIntToUint16(uncertainty));
        return new GenericRequest(genericRequestType, data);
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is returned on each call; it covers the client, server and setup server, while
        // getModelIdentifier reports the client.
        Set<ModelIdentifier> supportedIdentifiers = new HashSet<>();
        supportedIdentifiers.add(ModelIdentifier.GenericLocationClient);
        supportedIdentifiers.add(ModelIdentifier.GenericLocationServer);
        supportedIdentifiers.add(ModelIdentifier.GenericLocationSetupServer);
        return supportedIdentifiers;
    }

    public GenericStateType getGenericStateType() {
        return GenericStateType.LOCATION_LOCAL;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        return ModelIdentifier.GenericLocationClient;
    }

    public Integer getNorth() {
        return north;
    }

    public void setNorth(Integer north) {
        this.north = north;
    }

    public Integer getEast() {
        return east;
    }

    public void setEast(Integer east) {
        this.east = east;
    }

    public Integer getAltitude() {
        return altitude;
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getUncertainty() {
        return uncertainty;
    }

    public void setUncertainty(Integer uncertainty) {
        this.uncertainty = uncertainty;
    }
}
