package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * SensorServerModel derives from the SigModelImpl class.
 * It additionally holds the set of sensors of the server.
 */
public final class SensorServerModel extends SigModelImpl {
    private Set<? extends SensorImpl> sensors = new HashSet<>();

    public SensorServerModel(int identifier, String name, boolean supportPublish, boolean supportSubscribe, ElementImpl meshElement) {
        super(identifier, name, supportPublish, supportSubscribe, meshElement);
    }

    /**
     * The unchecked cast is sound only for reading; adding elements to a set passed to setSensors
     * with a narrower element type would break that set's typing.
     */
    public final Set<SensorImpl> getSensors() {
        return (Set<SensorImpl>) sensors;
    }

    /**
     * The given set is stored by reference, so later changes by the caller show through
     * getSensors.
     */
    public final void setSensors(Set<? extends SensorImpl> set) {
        this.sensors = set;
    }
}
