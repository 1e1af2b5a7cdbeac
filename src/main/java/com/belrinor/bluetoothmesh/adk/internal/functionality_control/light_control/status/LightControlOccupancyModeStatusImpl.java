/*
 * Parses an occupancy mode status message whose first byte holds the mode, converting it with
 * LightControlOccupancyMode.fromValue. Equality and hashing depend only on that mode, and any
 * bytes after the first are ignored.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.light_control.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.LightControlOccupancyMode;
import com.belrinor.bluetoothmesh.adk.functionality_control.light_control.status.LightControlOccupancyModeStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

@SuppressWarnings("ALL")
public class LightControlOccupancyModeStatusImpl implements LightControlOccupancyModeStatus {
    private LightControlOccupancyMode mode;

    public LightControlOccupancyModeStatusImpl(byte[] parameters) {
        this.mode = LightControlOccupancyMode.fromValue(Utils.convertUint8ToInt(parameters, 0));
    }

    @Override
    public LightControlOccupancyMode getMode() {
        return mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LightControlOccupancyModeStatusImpl that = (LightControlOccupancyModeStatusImpl) o;
        // Enum constants are singletons, so == compares modes correctly.
        return mode == that.mode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode);
    }
}
