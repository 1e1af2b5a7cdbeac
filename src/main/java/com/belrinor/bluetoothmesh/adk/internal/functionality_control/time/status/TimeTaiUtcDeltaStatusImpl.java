package com.belrinor.bluetoothmesh.adk.internal.functionality_control.time.status;

import com.belrinor.bluetoothmesh.adk.functionality_control.time.status.TimeTaiUtcDeltaStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

/**
 * Decodes a TAI-UTC delta status payload into the current delta, the new delta and the TAI time at
 * which the change happens. The three fields define equality, hashing and the string form.
 */
public class TimeTaiUtcDeltaStatusImpl implements TimeTaiUtcDeltaStatus {

    private int taiUtcDeltaCurrent;
    private int taiUtcDeltaNew;
    private long taiOfDeltaChange;

    public TimeTaiUtcDeltaStatusImpl(byte[] data){
        // The current delta is read as signed 32-bit from offset 0 and the new delta from offset
        // 4. The change time is read from offset 8, so the array must cover all three reads.
        taiUtcDeltaCurrent = Utils.convertInt32ToInt(data, 0);
        taiUtcDeltaNew = Utils.convertInt32ToInt(data, 4);
        taiOfDeltaChange = Utils.convertUint40ToLong(data, 8);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeTaiUtcDeltaStatusImpl that = (TimeTaiUtcDeltaStatusImpl) o;
        // Value equality over all three decoded fields, consistent with hashCode.
        return taiUtcDeltaCurrent == that.taiUtcDeltaCurrent &&
                taiUtcDeltaNew == that.taiUtcDeltaNew &&
                taiOfDeltaChange == that.taiOfDeltaChange;
    }

    @Override
    public long getTaiOfDeltaChange() {
        return taiOfDeltaChange;
    }

    @Override
    public int getTaiUtcDeltaCurrent() {
        return taiUtcDeltaCurrent;
    }

    @Override
    public int getTaiUtcDeltaNew() {
        return taiUtcDeltaNew;
    }

    @Override
    public int hashCode() {
        return Objects.hash(taiUtcDeltaCurrent, taiUtcDeltaNew, taiOfDeltaChange);
    }

    @Override
    public String toString() {
        return "TimeTaiUtcDeltaStatusImpl{" +
                "taiUtcDeltaCurrent=" + taiUtcDeltaCurrent +
                ", taiUtcDeltaNew=" + taiUtcDeltaNew +
                ", taiOfDeltaChange=" + taiOfDeltaChange +
                '}';
    }
}
