package com.belrinor.bluetoothmesh.adk.internal.composite_job;

import java.util.Objects;

/**
 * An item paired with a value: a finished job with its result or error, or the two parts of a
 * map key. Pairs with equal parts are equal.
 */
public class JobResult<I, V> {
    private final I item;
    private final V value;

    public JobResult(I item, V value) {
        this.item = item;
        this.value = value;
    }

    public I getItem() {
        return item;
    }

    public V getValue() {
        return value;
    }

    /**
     * Equality and hash both cover item and value, so pairs work as map keys. Null parts are
     * allowed and equal each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof JobResult)) return false;
        JobResult<?, ?> that = (JobResult<?, ?>) o;
        return Objects.equals(item, that.item) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(item, value);
    }
}
