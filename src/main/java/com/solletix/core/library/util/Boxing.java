package com.solletix.core.library.util;

/** Unboxing with a default for null. */
public final class Boxing {
    private Boxing() {}

    public static boolean b(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }
}
