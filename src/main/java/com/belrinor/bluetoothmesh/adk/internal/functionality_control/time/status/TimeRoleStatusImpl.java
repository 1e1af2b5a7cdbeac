package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.TimeRole;
import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeRoleStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

/**
 * Decodes a time role status payload into a single role value. It also defines value equality so
 * that two statuses with the same role compare equal.
 */
public class TimeRoleStatusImpl implements TimeRoleStatus {

    private TimeRole timeRole;

    public TimeRoleStatusImpl(byte[] data){
        // Only the first byte is read, as an unsigned value. TimeRole.fromValue maps it to a role,
        // so any later bytes are ignored.
        this.timeRole = TimeRole.fromValue(Utils.convertUint8ToInt(data, 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeRoleStatusImpl that = (TimeRoleStatusImpl) o;
        // Roles are compared by reference, which matches hashCode hashing that one field.
        return timeRole == that.timeRole;
    }

    @Override
    public TimeRole getTimeRole() {
        return timeRole;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeRole);
    }

    @Override
    public String toString() {
        return "TimeRoleStatusImpl{" +
                "timeRole=" + timeRole +
                '}';
    }
}
