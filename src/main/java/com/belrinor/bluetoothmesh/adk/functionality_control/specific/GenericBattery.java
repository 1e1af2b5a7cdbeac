/*
 * Decodes a battery status payload received as a generic state into a level, a discharge time, a
 * charge time and four enumerated flags, and exposes them through getters and setters. updateModel
 * is the only path that fills these fields from received data. It checks the state kind against
 * BATTERY and the payload length before overwriting anything, so a rejected update returns null
 * and leaves earlier values untouched. The class only reads state and builds no requests.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.functionality_control.base.get.ControlValueGetSigModel;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.Logger;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class GenericBattery implements ControlValueGetSigModel<GenericBattery> {

    private static final String TAG = GenericBattery.class.getSimpleName();

    /**
     * Decoding picks constants by ordinal from a 2-bit field, so the declaration order of the four
     * constants is the mapping from received values; reordering or inserting constants changes how
     * values are read. The same holds for the other three enums.
     */
    public enum PRESENCE_STATE {
        NOT_PRESENT,
        REMOVABLE,
        NON_REMOVABLE,
        UNKNOWN
    }

    public enum INDICATOR_STATE {
        CRITICALLY_LOW,
        LOW,
        GOOD,
        UNKNOWN
    }

    public enum CHARGING_STATE {
        NOT_CHARGEABLE,
        NOT_CHARGING,
        CHARGING,
        UNKNOWN
    }

    public enum SERVICEABILITY_STATE {
        RESERVED,
        NOT_REQUIRED,
        REQUIRED,
        UNKNOWN
    }

    /**
     * These fields stay null until the first accepted updateModel call or a setter call.
     */
    private Integer level;
    private Integer dischargeTime;
    private Integer chargeTime;
    private PRESENCE_STATE presenceState;
    private INDICATOR_STATE indicatorState;
    private CHARGING_STATE chargingState;
    private SERVICEABILITY_STATE serviceabilityState;

    @Override
    public GenericBattery updateModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        Logger.v(TAG, "updateModel: with generic state " + state);
        // targetState and remainingTimeMs are ignored; only the current state is decoded.
        if (state == null || state.getKind() != getGenericStateType()) {
            return null;
        }

        byte[] data = state.getData();
        // Eight bytes are required because the reads below end at index 7: level at 0, discharge
        // time at 1 to 3, charge time at 4 to 6 and the flags byte at 7. A 7-byte payload returns
        // null before any field changes.
        if (data == null || data.length < 8) {
            return null;
        }

        level = Utils.convertUint8ToInt(data, 0);
        dischargeTime = Utils.convertUint24ToInt(data, 1);
        chargeTime = Utils.convertUint24ToInt(data, 4);

        // last byte packs four 2-bit state flags
        BitsCutter cutter = new BitsCutter(data[7]);
        // The four cut(2) calls on one cutter, in this order, decide which bit pair of the byte
        // feeds which state, so swapping two lines swaps the fields they fill.
        int presenceValue = cutter.cut(2);
        int indicatorValue = cutter.cut(2);
        int chargingValue = cutter.cut(2);
        int serviceabilityValue = cutter.cut(2);

        // Each value indexes values() of an enum with four constants. For example, a value of 2
        // gives NON_REMOVABLE here and CHARGING for the charging state.
        presenceState = PRESENCE_STATE.values()[presenceValue];
        indicatorState = INDICATOR_STATE.values()[indicatorValue];
        chargingState = CHARGING_STATE.values()[chargingValue];
        serviceabilityState = SERVICEABILITY_STATE.values()[serviceabilityValue];

        return this;
    }

    @Override
    public GenericStateType getGenericStateType() {
        return GenericStateType.BATTERY;
    }

    @Override
    public Set<ModelIdentifier> getSupportedModelIdentifiers() {
        // A new set is built on every call, so changing a returned set does not affect later
        // results.
        Set<ModelIdentifier> supportedIdentifiers = new HashSet<>();
        supportedIdentifiers.add(ModelIdentifier.GenericBatteryServer);
        supportedIdentifiers.add(ModelIdentifier.GenericBatteryClient);
        return supportedIdentifiers;
    }

    @Override
    public ModelIdentifier getModelIdentifier() {
        // Both server and client identifiers are listed as supported, but the model this instance
        // reports as its own is the client.
        return ModelIdentifier.GenericBatteryClient;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getDischargeTime() {
        return dischargeTime;
    }

    public void setDischargeTime(Integer dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public Integer getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(Integer chargeTime) {
        this.chargeTime = chargeTime;
    }

    public PRESENCE_STATE getPresenceState() {
        return presenceState;
    }

    public void setPresenceState(PRESENCE_STATE presenceState) {
        this.presenceState = presenceState;
    }

    public INDICATOR_STATE getIndicatorState() {
        return indicatorState;
    }

    public void setIndicatorState(INDICATOR_STATE indicatorState) {
        this.indicatorState = indicatorState;
    }

    public CHARGING_STATE getChargingState() {
        return chargingState;
    }

    public void setChargingState(CHARGING_STATE chargingState) {
        this.chargingState = chargingState;
    }

    public SERVICEABILITY_STATE getServiceabilityState() {
        return serviceabilityState;
    }

    public void setServiceabilityState(SERVICEABILITY_STATE serviceabilityState) {
        this.serviceabilityState = serviceabilityState;
    }
}
