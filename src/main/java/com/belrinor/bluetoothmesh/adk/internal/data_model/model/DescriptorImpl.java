/*
 * Sensor descriptor value object, built either from explicit fields or by parsing a byte payload;
 * both constructors set their fields through init.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Descriptor;
import com.belrinor.bluetoothmesh.adk.data_model.model.SensorSamplingFunction;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

public class DescriptorImpl implements Descriptor {
    private int measurementPeriod;
    private int negativeTolerance;
    private int positiveTolerance;
    private int propertyID;
    private SensorSamplingFunction samplingFunction;
    private int updateInterval;

    public DescriptorImpl(int propertyID, int positiveTolerance, int negativeTolerance, SensorSamplingFunction samplingFunction, int measurementPeriod, int updateInterval) {
        init(propertyID, positiveTolerance, negativeTolerance, samplingFunction, measurementPeriod, updateInterval);
    }

    /**
     * Reads bytes 0-1 as the property ID, bytes 2-4 as a 24-bit tolerance field, byte 5 as the
     * sampling function code, byte 6 as the measurement period and byte 7 as the update interval.
     * The array is read up to index 7, so it needs at least 8 bytes.
     */
    public DescriptorImpl(byte[] data) {
        int id = Utils.convertUint16ToInt(data, 0);
        int tolerance = Utils.convertInt24ToInt(data, 2);
        // The 24-bit tolerance is split into two 12-bit parts by successive cuts. The first cut
        // becomes the positive tolerance and the second the negative one, so swapping these two
        // lines would swap the fields.
        BitsCutter bitsCutter = new BitsCutter(tolerance);
        int positiveTolerance = bitsCutter.cut(12);
        int negativeTolerance = bitsCutter.cut(12);
        SensorSamplingFunction samplingFunction = SensorSamplingFunction.fromInt(Utils.convertUint8ToInt(data, 5));
        int measurementPeriod = Utils.convertUint8ToInt(data, 6);
        int updateInterval = Utils.convertUint8ToInt(data, 7);

        init(id, positiveTolerance, negativeTolerance, samplingFunction, measurementPeriod, updateInterval);
    }

    private void init(int propertyID, int positiveTolerance, int negativeTolerance, SensorSamplingFunction samplingFunction, int measurementPeriod, int updateInterval) {
        this.propertyID = propertyID;
        this.positiveTolerance = positiveTolerance;
        this.negativeTolerance = negativeTolerance;
        this.samplingFunction = samplingFunction;
        this.measurementPeriod = measurementPeriod;
        this.updateInterval = updateInterval;
    }

    /**
     * All six fields must match. Using instanceof lets subclasses compare equal, and the sampling
     * function is compared by reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (this == obj)
            return true;

        if (!(obj instanceof DescriptorImpl))
            return false;

        DescriptorImpl other = (DescriptorImpl) obj;

        if (propertyID != other.getPropertyID())
            return false;

        if (positiveTolerance != other.getPositiveTolerance())
            return false;

        if (negativeTolerance != other.getNegativeTolerance())
            return false;

        if (samplingFunction != other.getSamplingFunction())
            return false;

        if (measurementPeriod != other.getMeasurementPeriod())
            return false;

        if (updateInterval != other.getUpdateInterval())
            return false;

        return true;
    }

    @Override
    public int getMeasurementPeriod() {
        return measurementPeriod;
    }

    @Override
    public int getNegativeTolerance() {
        return negativeTolerance;
    }

    @Override
    public int getPositiveTolerance() {
        return positiveTolerance;
    }

    @Override
    public int getPropertyID() {
        return propertyID;
    }

    @Override
    public SensorSamplingFunction getSamplingFunction() {
        return samplingFunction;
    }

    @Override
    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Hashes on propertyID alone, which agrees with equals because equal descriptors share it. Two
     * descriptors that differ only in tolerance get the same hash but are still unequal.
     */
    @Override
    public int hashCode() {
        return propertyID;
    }
}
