/*
 * Parses a light on/off status message into value-comparable fields. The constructor reads the
 * present state from byte 0 and the target state from byte 1. It reads the remaining time as a
 * 32-bit value starting at byte 2, so parameters needs at least six bytes for these reads.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlLightOnOff;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlLightOnOffStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

@SuppressWarnings("ALL")
public class LightControlLightOnOffStatusImpl implements LightControlLightOnOffStatus {
    private LightControlLightOnOff presentLightOnOff;
    private LightControlLightOnOff targetLightOnOff;
    private Integer remainingTime;

    public LightControlLightOnOffStatusImpl(byte[] parameters) {
        this.presentLightOnOff = LightControlLightOnOff.fromValue(Utils.convertUint8ToInt(parameters, 0));
        this.targetLightOnOff = LightControlLightOnOff.fromValue(Utils.convertUint8ToInt(parameters, 1));
        this.remainingTime = Utils.convertUint32ToInt(parameters, 2);
    }

    @Override
    public LightControlLightOnOff getPresentLightOnOff() {
        return presentLightOnOff;
    }

    @Override
    public LightControlLightOnOff getTargetLightOnOff() {
        return targetLightOnOff;
    }

    @Override
    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LightControlLightOnOffStatusImpl that = (LightControlLightOnOffStatusImpl) o;
        // Enum states compare by identity, and remainingTime is a boxed Integer, so Objects.equals
        // compares values and tolerates null.
        return presentLightOnOff == that.presentLightOnOff &&
                targetLightOnOff == that.targetLightOnOff &&
                Objects.equals(remainingTime, that.remainingTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal statuses produce equal hash
        // codes.
        return Objects.hash(presentLightOnOff, targetLightOnOff, remainingTime);
    }
}
