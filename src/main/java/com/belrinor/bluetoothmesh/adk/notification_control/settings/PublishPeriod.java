package com.belrinor.bluetoothmesh.adk.notification_control.settings;

import com.belrinor.bluetoothmesh.adk.internal.util.BitsBuilder;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;

/**
 * Variable-length object that represents the value of the Publish Period/Periodic Status Publishing state.
 * The Publish Period state determines the periodic status publishing interval. The interval in milliseconds
 * is numberOfSteps multiplied by stepResolution.
 * If the Period is set to zero, periodic status publishing is disabled.
 */
public class PublishPeriod {
    private int rawValue;
    private int intervalInMilliseconds;
    private int steps;
    private StepResolution stepResolution;

    /**
     *
     * @param numberOfSteps Number of steps. From 0 to 63.
     * @param resolution Step resolution.
     */
    public PublishPeriod(int numberOfSteps, StepResolution resolution) {
        // Steps are not range-checked. Values above 63 overflow into the resolution bits of the
        // raw value but are still used whole for the interval.
        this.steps = numberOfSteps;
        this.stepResolution = resolution;
        this.rawValue = calculateRawValue();
        this.intervalInMilliseconds = calculateInterval();
    }

    /**
     *
     * @param rawValue raw value passed from mesh
     */

    public PublishPeriod(int rawValue) {
        // Bits above the low eight of rawValue are ignored when decoding, though rawValue itself
        // is kept unchanged.
        this.steps = cutNumberOfStepsFrom(rawValue);
        this.stepResolution = cutStepResolutionFrom(rawValue);
        this.rawValue = rawValue;
        this.intervalInMilliseconds = calculateInterval();
    }

    public int getIntervalInMilliseconds() {
        return intervalInMilliseconds;
    }

    public int getRawValue() {
        return rawValue;
    }

    public StepResolution getStepResolution() {
        return stepResolution;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * STEP_10_MINUTES with 63 steps gives 37,800,000 ms, which still fits in an int. A null
     * resolution would throw at the switch.
     */
    private int calculateInterval() {
        switch (stepResolution) {
            case STEP_100_MS:
                return steps * 100;
            case STEP_1_S:
                return steps * 1000;
            case STEP_10_S:
                return steps * 1000 * 10;
            case STEP_10_MINUTES:
                return steps * 1000 * 60 * 10;
            default:
                return 0;
        }
    }

    private int calculateRawValue() {
        // Resolution is put first, so it lands in the two high bits. For example, STEP_10_S with 3
        // steps gives 0b10_000011, which is 131.
        return new BitsBuilder()
                .put(stepResolution.getRawValue(), 2)
                .put(steps, 6)
                .build();
    }

    private int cutNumberOfStepsFrom(int rawValue) {
        BitsCutter bitsCutter = new BitsCutter(rawValue);
        return bitsCutter.cut(6);
    }

    /**
     * Skips the six step bits, then reads the next two as resolution. This is the reverse of
     * calculateRawValue.
     */
    private StepResolution cutStepResolutionFrom(int rawValue) {
        BitsCutter bitsCutter = new BitsCutter(rawValue);
        bitsCutter.cut(6);
        return StepResolution.fromRawValue(bitsCutter.cut(2));
    }

    /**
     * The Step Resolution field contains the resolution of the number of steps.
     */
    public enum StepResolution {
        STEP_100_MS(0),
        STEP_1_S(1),
        STEP_10_S(2),
        STEP_10_MINUTES(3);

        private final int rawValue;

        StepResolution(int rawValue) {
            this.rawValue = rawValue;
        }

        public int getRawValue() {
            return rawValue;
        }

        /**
         * Returns null for values outside 0 to 3. The two-bit cut in PublishPeriod can never
         * produce such a value.
         */
        public static StepResolution fromRawValue(int rawValue) {
            for (StepResolution item: StepResolution.values()) {
                if (item.rawValue == rawValue) {
                    return item;
                }
            }
            return null;
        }
    }
}
