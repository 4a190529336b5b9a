package com.solletix.core.library.util;

import java.util.function.Function;

/** Small null-safe helpers. */
public final class F {
    private F() {}

    /** f applied to value, or null when value is null. */
    public static <T, R> R optionalMap(T value, Function<T, R> f) {
        return value == null ? null : f.apply(value);
    }

    /** The first of the two that is not null. */
    public static <T> T coalesce(T first, T second) {
        return first != null ? first : second;
    }
}
