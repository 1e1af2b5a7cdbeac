/*
 * Defines the read view of one scheduler entry: its date and time fields, the action with its
 * transition time and scene, the month and weekday sets, and its index. The nested enums supply
 * the numbers these fields hold. Action, Year and Day give plain codes, and Hour, Minute and
 * Second give values just above their normal ranges. Month and DayOfWeek map to zero-based bit
 * positions. SchedulerActionSet exposes the same getters, and its enum setter overloads turn these
 * constants into stored numbers.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler;

import java.util.Set;

/**
 * Represents Scheduler Action in Bluetooth Mesh model.
 */
public interface SchedulerAction {

    Integer getYear(); // 0-99 or 100 - any year

    Integer getDay(); // day of month, 0 - any day of month

    Integer getHour(); //0-23, 24-25

    Integer getMinute(); // 0-59, 60-63

    Integer getSecond(); // 0-59, 60-63

    Integer getTransitionTime();

    Action getAction();

    Integer getScene();

    Set<Month> getMonths();

    Set<DayOfWeek> getDaysOfWeek();

    Integer getIndex();

    enum Action {
        TURN_OFF (0),
        TURN_ON (1),
        SCENE_RECALL(2),
        NO_ACTION(15);

        private int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches the four constants in order. Any code not listed, such as 3, gives null, so
         * callers must check the result.
         */
        public static Action fromValue(int v) {
            for (Action a : values()) {
                if (a.value == v) {
                    return a;
                }
            }
            return null;
        }
    }

    enum Month {
        JANUARY (1),
        FEBRUARY (2),
        MARCH (3),
        APRIL (4),
        MAY (5),
        JUNE (6),
        JULY (7),
        AUGUST (8),
        SEPTEMBER (9),
        OCTOBER (10),
        NOVEMBER (11),
        DECEMBER (12);

        /**
         * Stored zero-based because the constructor subtracts one: JANUARY(1) holds 0 and
         * DECEMBER(12) holds 11.
         */
        private int bitNumber;

        Month(int bitNumber) {
            this.bitNumber = bitNumber - 1;
        }

        public int getBitNumber() {
            return bitNumber;
        }

        /**
         * Matches on the zero-based number, so fromBitNumber(0) is JANUARY, while
         * fromBitNumber(12) or any negative number gives null.
         */
        public static Month fromBitNumber(int number) {
            for (Month m : values()) {
                if (m.getBitNumber() == number) {
                    return m;
                }
            }
            return null;
        }
    }

    /**
     * SchedulerActionSet.setScene stores this enum's ordinal, so NO_SCENE becomes 0. Adding a
     * constant before it would change that number.
     */
    enum Scene {
        NO_SCENE
    }

    enum Year {
        EVERY_YEAR(100);

        private int value;

        Year(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum Day {
        EVERY_DAY (0);

        private int value;

        Day(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum Hour {
        EVERY_HOUR,
        ANY_HOUR;

        /**
         * Derived from position: EVERY_HOUR is 24 and ANY_HOUR is 25. Reordering or inserting
         * constants changes these numbers.
         */
        private int value = 24 + ordinal();

        public int getValue() {
            return value;
        }
    }

    enum Minute {
        EVERY_MINUTE,
        EVERY_15_MINUTES,
        EVERY_20_MINUTES,
        ANY_MINUTE;

        /**
         * Also depends on declaration order: EVERY_MINUTE is 60, EVERY_15_MINUTES 61,
         * EVERY_20_MINUTES 62 and ANY_MINUTE 63.
         */
        private int value = 60 + ordinal();

        public int getValue() {
            return value;
        }
    }

    enum Second {
        EVERY_SECOND,
        EVERY_15_SECONDS,
        EVERY_20_SECONDS,
        ANY_SECOND;

        /**
         * Uses the same 60 to 63 layout as Minute, again taken from declaration order.
         */
        private int value = 60 + ordinal();

        public int getValue() {
            return value;
        }
    }

    enum DayOfWeek {
        MONDAY(1),
        TUESDAY(2),
        WEDNESDAY(3),
        THURSDAY(4),
        FRIDAY(5),
        SATURDAY(6),
        SUNDAY(7);

        /**
         * Zero-based like Month: MONDAY holds 0 and SUNDAY holds 6.
         */
        private int bitNumber;

        DayOfWeek(int bitNumber) {
            this.bitNumber = bitNumber - 1;
        }

        public int getBitNumber() {
            return bitNumber;
        }

        /**
         * Returns null for any number outside 0 to 6.
         */
        public static DayOfWeek fromBitNumber(int number) {
            for (DayOfWeek d : values()) {
                if (d.getBitNumber() == number) {
                    return d;
                }
            }
            return null;
        }
    }
}
