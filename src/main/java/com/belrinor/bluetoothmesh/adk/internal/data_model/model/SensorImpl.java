package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Sensor;

/**
 * A sensor of a sensor server model, known by its descriptor; sensors with equal descriptors are
 * equal.
 */
public class SensorImpl implements Sensor {
    private DescriptorImpl descriptor;

    public SensorImpl(DescriptorImpl descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The descriptor must not be null, because equals and hashCode both call it. They depend only
     * on the descriptor, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SensorImpl && descriptor.equals(((SensorImpl) o).descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
