package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * How a sensor samples its property, in the order of the raw values 0x00-0x07.
 */
public enum SensorSamplingFunction {
    /**
     * Do not reorder: fromInt maps a raw value to an ordinal, so UNSPECIFIED must stay at 0.
     */
    UNSPECIFIED,
    INSTANTANEOUS,
    ARITHMETIC_MEAN,
    RMS,
    MAXIMUM,
    MINIMUM,
    ACCUMULATED,
    COUNT;

    /**
     * Null for a raw value with no sampling function.
     */
    public static SensorSamplingFunction fromInt(int value) {
        // The range check comes before indexing: -1 or 8 give null rather than
        // ArrayIndexOutOfBoundsException.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
