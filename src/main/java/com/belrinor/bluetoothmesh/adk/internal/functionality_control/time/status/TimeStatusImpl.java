package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

/**
 * Decodes a time status payload into TAI seconds, subseconds, uncertainty, authority flag, TAI-UTC
 * delta and time zone offset. The other fields are read only when the seconds value is non-zero.
 * All six fields take part in equality, hashing and the string form.
 */
public class TimeStatusImpl implements TimeStatus {

    private long taiSeconds;
    private int subseconds;
    private int uncertainty;
    private boolean timeAuthority;
    private int taiUtcDelta;
    private int timeZoneOffset;

    public TimeStatusImpl(byte[] data){
        // Seconds are read from offset 0. The remaining reads start at offsets 8, 9, 10, 12 and
        // 16.
        taiSeconds = Utils.convertUint40ToLong(data, 0);
        //zero taiSeconds means that parameter is not known and the following parameters have no defined values.
        if(taiSeconds != 0) {
            // Bytes 8 and 9 are read as unsigned 8-bit values.
            subseconds = Utils.convertUint8ToInt(data, 8);
            uncertainty = Utils.convertUint8ToInt(data, 9);
            // Only a byte equal to exactly 1 sets authority. A byte of 0, 2 or 255 all give false.
            timeAuthority = Utils.convertUint8ToInt(data, 10) == 1;
            // The delta is read as a signed 32-bit value from offset 12, and the zone offset as a
            // signed 16-bit value from offset 16.
            taiUtcDelta = Utils.convertInt32ToInt(data, 12);
            timeZoneOffset = Utils.convertInt16ToInt(data, 16);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeStatusImpl that = (TimeStatusImpl) o;
        // With zero seconds, the other fields keep their defaults of 0 and false. Two unknown-time
        // statuses are therefore equal whatever their trailing bytes. Objects.equals on these
        // primitives autoboxes and compares values.
        return taiSeconds == that.taiSeconds &&
                Objects.equals(subseconds, that.subseconds) &&
                Objects.equals(uncertainty, that.uncertainty) &&
                Objects.equals(timeAuthority, that.timeAuthority) &&
                Objects.equals(taiUtcDelta, that.taiUtcDelta) &&
                Objects.equals(timeZoneOffset, that.timeZoneOffset);
    }

    @Override
    public int getSubseconds() {
        return subseconds;
    }

    @Override
    public long getTaiSeconds() {
        return taiSeconds;
    }

    @Override
    public int getTaiUtcDelta() {
        return taiUtcDelta;
    }

    @Override
    public boolean getTimeAuthority() {
        return timeAuthority;
    }

    @Override
    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    @Override
    public int getUncertainty() {
        return uncertainty;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taiSeconds, subseconds, uncertainty, timeAuthority, taiUtcDelta, timeZoneOffset);
    }

    @Override
    public String toString() {
        return "TimeStatusImpl{" +
                "taiSeconds=" + taiSeconds +
                ", subseconds=" + subseconds +
                ", uncertainty=" + uncertainty +
                ", timeAuthority=" + timeAuthority +
                ", taiUtcDelta=" + taiUtcDelta +
                ", timeZoneOffset=" + timeZoneOffset +
                '}';
    }
}
