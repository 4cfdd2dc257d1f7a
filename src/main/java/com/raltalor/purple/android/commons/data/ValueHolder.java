/*
 * Wraps one nullable value, fixed at construction, so a null can pass where a container or stream
 * rejects it; get() returns the value unchanged.
 */
package com.raltalor.purple.android.commons.data;

import javax.annotation.Nullable;

/**
 * Carries a value that may be null, e.g. through streams that do not allow null.
 */
public class ValueHolder<T> {

    @Nullable
    private final T value;

    public ValueHolder(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T get() {
        return value;
    }
}
