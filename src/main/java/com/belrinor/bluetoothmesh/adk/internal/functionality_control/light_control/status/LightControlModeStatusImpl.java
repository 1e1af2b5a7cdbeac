/*
 * Parses a mode status message whose first byte holds the mode, converting it with
 * LightControlMode.fromValue. Two statuses are equal when their modes match, and hashCode uses the
 * mode alone. Bytes after the first are ignored.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

@SuppressWarnings("ALL")
public class LightControlModeStatusImpl implements LightControlModeStatus {
    private LightControlMode mode;

    public LightControlModeStatusImpl(byte[] parameters) {
        this.mode = LightControlMode.fromValue(Utils.convertUint8ToInt(parameters, 0));
    }

    @Override
    public LightControlMode getMode() {
        return mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LightControlModeStatusImpl that = (LightControlModeStatusImpl) o;
        // Identity comparison is enough because enum constants are singletons.
        return mode == that.mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode);
    }
}
