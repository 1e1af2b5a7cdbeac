package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeZoneStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

/**
 * Decodes a time zone status payload into the current offset, the new offset and the TAI time of
 * the zone change. The three fields define equality, hashing and the string form.
 */
public class TimeZoneStatusImpl implements TimeZoneStatus {

    private int timeZoneOffsetCurrent;
    private int timeZoneOffsetNew;
    private long taiZoneChange;

    public TimeZoneStatusImpl(byte[] data){
        // The two offsets are read as signed 16-bit values from offsets 0 and 2. The change time
        // is read from offset 8, so bytes 4 to 7 are never read.
        timeZoneOffsetCurrent = Utils.convertInt16ToInt(data, 0);
        timeZoneOffsetNew = Utils.convertInt16ToInt(data, 2);
        taiZoneChange = Utils.convertUint40ToLong(data, 8);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeZoneStatusImpl that = (TimeZoneStatusImpl) o;
        // Equality compares all three decoded fields, matching hashCode.
        return timeZoneOffsetCurrent == that.timeZoneOffsetCurrent &&
                timeZoneOffsetNew == that.timeZoneOffsetNew &&
                taiZoneChange == that.taiZoneChange;
    }

    @Override
    public long getTaiOfZoneChange() {
        // Returns the field named taiZoneChange; the getter and the field use different names.
        return taiZoneChange;
    }

    @Override
    public int getTimeZoneOffsetCurrent() {
        return timeZoneOffsetCurrent;
    }

    @Override
    public int getTimeZoneOffsetNew() {
        return timeZoneOffsetNew;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeZoneOffsetCurrent, timeZoneOffsetNew, taiZoneChange);
    }

    @Override
    public String toString() {
        return "TimeZoneStatusImpl{" +
                "timeZoneOffsetCurrent=" + timeZoneOffsetCurrent +
                ", timeZoneOffsetNew=" + timeZoneOffsetNew +
                ", taiZoneChange=" + taiZoneChange +
                '}';
    }
}
