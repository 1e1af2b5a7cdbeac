/*
 * Decodes a scheduler action status payload through the setters inherited from the scheduler
 * action set request, so one object serves as both the decoded status and a request-shaped value.
 * The constructor reads fixed offsets from byte 2 through byte 17 in one pass. It expands two
 * bitmaps into sets of months and days of the week.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scheduler;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set.SchedulerActionSet;
import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.response.SchedulerActionStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.HashSet;
import java.util.Set;

public class SchedulerActionImpl extends SchedulerActionSet implements SchedulerActionStatus {

    public SchedulerActionImpl(byte[] statusData) {
        // 18 bytes are needed because the last field read, the scene, spans bytes 16 and 17. Bytes
        // 0 and 1 are not read here.
        if (statusData == null || statusData.length < 18) {
            throw new IllegalArgumentException("Scheduler action status data too short");
        }
        setIndex(Utils.convertUint8ToInt(statusData, 2));
        setYear(Utils.convertUint8ToInt(statusData, 3));
        setMonths(convertMonthsBitmap(Utils.convertUint16ToInt(statusData, 4)));
        setDay(Utils.convertUint8ToInt(statusData, 6));
        setHour(Utils.convertUint8ToInt(statusData, 7));
        setMinute(Utils.convertUint8ToInt(statusData, 8));
        setSecond(Utils.convertUint8ToInt(statusData, 9));
        setDaysOfWeek(convertDaysOfWeekBitmap(Utils.convertUint8ToInt(statusData, 10)));
        setAction(getAction(Utils.convertUint8ToInt(statusData, 11)));
        setTransitionTime(Utils.convertUint32ToInt(statusData, 12));
        setScene(Utils.convertUint16ToInt(statusData, 16));
    }

    private boolean isBitSet(int value, int position) {
        // Shifts the wanted bit down to position 0 and masks it; for example, value 0b0100 with
        // position 2 gives 1, so the result is true.
        return ((value >> position) & 1) == 1;
    }

    /**
     * Only bits 0 to 6 are examined. A bitmap of 0x05 yields the days for bit numbers 0 and 2, and
     * higher bits are ignored; 0 yields an empty set.
     */
    private Set<SchedulerAction.DayOfWeek> convertDaysOfWeekBitmap(int bitmap) {
        Set<SchedulerAction.DayOfWeek> set = new HashSet<>();
        for (int i = 0; i < 7; i ++) {
            if (isBitSet(bitmap, i)) {
                set.add(SchedulerAction.DayOfWeek.fromBitNumber(i));
            }
        }

        return set;
    }

    /**
     * Does the same expansion over bits 0 to 11, one month per set bit, ignoring bits 12 to 15 of
     * the two-byte field.
     */
    private Set<SchedulerAction.Month> convertMonthsBitmap(int bitmap) {
        Set<SchedulerAction.Month> set = new HashSet<>();
        for (int i = 0; i < 12; i ++) {
            if (isBitSet(bitmap, i)) {
                set.add(SchedulerAction.Month.fromBitNumber(i));
            }
        }

        return set;
    }

    private SchedulerAction.Action getAction(int action) {
        return SchedulerAction.Action.fromValue(action);
    }
}
