package com.solletix.core.library.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/** Small functional helpers over nullable values and iterables. */
public final class F {
  private F() {}

  /** f(value), or null when value is null. */
  public static <T, R> R optionalMap(T value, Function<? super T, ? extends R> f) {
    return value == null ? null : f.apply(value);
  }

  public static <T> void ifSome(T value, Consumer<? super T> f) {
    if (value != null) f.accept(value);
  }

  public static <T> T coalesce(T value, T fallback) {
    return value != null ? value : fallback;
  }

  public static <T> T elvis(T value, T fallback) {
    return coalesce(value, fallback);
  }

  public static <T, R> List<R> map(Iterable<T> in, Function<? super T, ? extends R> f) {
    return eager(lazyMap(in, f));
  }

  /** Maps and leaves out the results equal to dropped (null leaves out nulls). */
  public static <T, R> List<R> mapNull(Iterable<T> in, Function<? super T, ? extends R> f, R dropped) {
    return filter(lazyMap(in, f), r -> !Objects.equals(r, dropped));
  }

  public static <T> List<Tuple<Integer, T>> enumerate(List<T> in) {
    List<Tuple<Integer, T>> out = new ArrayList<>();
    for (int i = 0; i < in.size(); i++) out.add(Tuple.create(i, in.get(i)));
    return out;
  }

  public static <T> List<T> filter(Iterable<T> in, Predicate<? super T> p) {
    return eager(lazyFilter(in, p));
  }

  public static <T> Iterable<T> lazyFilter(Iterable<T> in, Predicate<? super T> p) {
    return () -> StreamSupport.stream(in.spliterator(), false).filter(p).iterator();
  }

  public static <T, R> Iterable<R> lazyMap(Iterable<T> in, Function<? super T, ? extends R> f) {
    return () -> StreamSupport.stream(in.spliterator(), false).<R>map(f).iterator();
  }

  public static <T> List<T> eager(Iterable<T> in) {
    return StreamSupport.stream(in.spliterator(), false).collect(Collectors.toList());
  }

  /** The first element, or null when there is none. */
  public static <T> T first(Iterable<T> in) {
    for (T t : in) return t;
    return null;
  }

  public static <T, R> R reduce(Iterable<T> in, R initial, BiFunction<R, ? super T, R> f) {
    R acc = initial;
    for (T t : in) acc = f.apply(acc, t);
    return acc;
  }

  public static int size(Iterable<?> in) {
    int n = 0;
    for (Object ignored : in) n++;
    return n;
  }
}
