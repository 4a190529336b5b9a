package com.solletix.core.library.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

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

    /** The first element, or null when there is none. */
    public static <T> T first(Iterable<T> items) {
        Iterator<T> iterator = items.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /** The elements that pass, computed while iterating. */
    public static <T> Iterable<T> lazyFilter(Iterable<T> items, Predicate<? super T> predicate) {
        return () -> {
            List<T> kept = new ArrayList<>();
            for (T item : items) if (predicate.test(item)) kept.add(item);
            return kept.iterator();
        };
    }

    /** Each element through f, computed while iterating. */
    public static <T, R> Iterable<R> lazyMap(Iterable<T> items, Function<? super T, ? extends R> f) {
        return () -> {
            List<R> results = new ArrayList<>();
            for (T item : items) results.add(f.apply(item));
            return results.iterator();
        };
    }

    public static <T> List<T> filter(Iterable<T> items, Predicate<? super T> predicate) {
        return eager(lazyFilter(items, predicate));
    }

    /** Each element through f, leaving out the results equal to skipped. */
    public static <T, R> List<R> mapNull(Iterable<T> items, Function<? super T, ? extends R> f, R skipped) {
        List<R> results = new ArrayList<>();
        for (T item : items) {
            R result = f.apply(item);
            if (!Objects.equals(result, skipped)) results.add(result);
        }
        return results;
    }

    public static <T, R> R reduce(Iterable<T> items, R initial, BiFunction<R, ? super T, R> f) {
        R result = initial;
        for (T item : items) result = f.apply(result, item);
        return result;
    }

    public static <T> List<T> eager(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) list.add(item);
        return list;
    }

    public static int size(Iterable<?> items) {
        int size = 0;
        for (Object ignored : items) size++;
        return size;
    }
}
